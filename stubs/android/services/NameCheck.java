// Stand-in for the name-check service that vets the names players type; no such service is
// served here. It allows a name of 2 to 16 letters, digits, spaces or underscores.
package services;

public class NameCheck {

	public static boolean isAllowed(String name) {
		return name != null && name.matches("[\\p{L}\\p{N}_ ]{2,16}");
	}
}
