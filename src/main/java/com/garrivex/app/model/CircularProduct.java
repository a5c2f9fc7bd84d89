/*
 * Declares no fields or methods, so instances carry no data.
 */
package com.garrivex.app.model;

public class CircularProduct {
}
