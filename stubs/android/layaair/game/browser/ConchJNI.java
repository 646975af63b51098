// Stand-in for the LayaAir engine's ConchJNI (native in the engine), which can't be had here:
// what Java hands to the game's script is printed instead of being run by a JavaScript engine.
package layaair.game.browser;

public class ConchJNI {

	public static void RunJS(String script) {
		Engine.toScript("RunJS " + script);
	}
}
