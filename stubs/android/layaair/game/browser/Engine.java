// Stand-in for the LayaAir engine's script side, which can't be had here. It does what the game's
// script does to the bridge: it calls the bridge's static methods, one call a line, such as
// bindAccount(2) or pay("{\"goodsId\":\"1\"}"); and it prints each call and each answer that
// reaches the script (ConchJNI.RunJS, ExportJavaFunction.CallBackToJS, returned values).
package layaair.game.browser;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class Engine {

	private static final List<String> RECEIVED = new ArrayList<String>();

	static void toScript(String answer) {
		synchronized (RECEIVED) {
			RECEIVED.add(answer);
		}
		System.out.println("<< " + answer);
	}

	/** What reached the script so far, in order. */
	public static List<String> received() {
		synchronized (RECEIVED) {
			return new ArrayList<String>(RECEIVED);
		}
	}

	/** Runs one script line against the bridge; blank lines and lines starting with # do nothing. */
	public static Object call(Class<?> bridge, String line) throws Exception {
		line = line.trim();
		if (line.isEmpty() || line.startsWith("#")) {
			return null;
		}
		int open = line.indexOf('(');
		if (open < 0 || !line.endsWith(")")) {
			throw new IllegalArgumentException("not a call: " + line);
		}
		String name = line.substring(0, open).trim();
		List<Object> args = arguments(line.substring(open + 1, line.length() - 1));
		System.out.println(">> " + line);
		for (Method method : bridge.getMethods()) {
			if (method.getName().equals(name) && method.getParameterTypes().length == args.size()) {
				Class<?>[] types = method.getParameterTypes();
				Object[] values = new Object[types.length];
				for (int i = 0; i < types.length; i++) {
					values[i] = convert(args.get(i), types[i]);
				}
				Object result = method.invoke(null, values);
				if (method.getReturnType() != void.class) {
					toScript("return " + name + " " + result);
				}
				return result;
			}
		}
		throw new IllegalArgumentException("the bridge has no " + name + " with " + args.size() + " arguments");
	}

	private static Object convert(Object value, Class<?> type) {
		if (type == double.class) {
			return ((Number) value).doubleValue();
		}
		if (type == int.class) {
			return ((Number) value).intValue();
		}
		if (type == boolean.class) {
			return (Boolean) value;
		}
		return value == null ? null : String.valueOf(value);
	}

	/** Script literals: "strings" with \ escapes, numbers, true, false and null, split by commas. */
	static List<Object> arguments(String text) {
		List<Object> args = new ArrayList<Object>();
		int i = 0;
		while (i < text.length()) {
			char c = text.charAt(i);
			if (c == ' ' || c == ',') {
				i++;
			} else if (c == '"' || c == '\'') {
				StringBuilder sb = new StringBuilder();
				for (i++; text.charAt(i) != c; i++) {
					if (text.charAt(i) == '\\') {
						i++;
					}
					sb.append(text.charAt(i));
				}
				args.add(sb.toString());
				i++;
			} else {
				int end = text.indexOf(',', i);
				String word = (end < 0 ? text.substring(i) : text.substring(i, end)).trim();
				i = end < 0 ? text.length() : end;
				if (word.equals("true") || word.equals("false")) {
					args.add(Boolean.valueOf(word));
				} else if (word.equals("null")) {
					args.add(null);
				} else {
					args.add(Double.valueOf(word));
				}
			}
		}
		return args;
	}
}
