// Stand-in for the LayaAir engine's ExportJavaFunction: a callback to the game's script is
// printed instead of being run by a JavaScript engine.
package layaair.game.browser;

public class ExportJavaFunction {

	public static void CallBackToJS(Object bridge, String method, Object value) {
		Engine.toScript("CallBackToJS " + method + " " + value);
	}
}
