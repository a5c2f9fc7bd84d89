// Stand-in wiring for the app's backend server: starts BackendServer in the test JVM before the first test (surefire's `listener` property names this class).
package standin;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/** 测试开始前启动后台替身，服务整个测试 JVM */
public class BackendListener extends RunListener {
	@Override
	public void testRunStarted(Description description) {
		BackendServer.start();
	}
}
