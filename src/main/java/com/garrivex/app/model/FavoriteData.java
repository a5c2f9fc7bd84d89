/*
 * Holds the array of favorites from the data object; it stays null until set.
 */
package com.garrivex.app.model;

/**
 * 我的收藏的 data：{"favorites":[...]}
 */
public class FavoriteData {
	private Favorite[] favorites;

	public Favorite[] getFavorites() {
		return favorites;
	}

	public void setFavorites(Favorite[] favorites) {
		this.favorites = favorites;
	}
}
