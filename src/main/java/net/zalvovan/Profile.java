package net.zalvovan;

/**
 * Common values of the channel profiles.
 */
public abstract class Profile {

	/**
	 * Gender of a channel profile (the values of Google+ Person.Gender).
	 */
	public enum Gender {
		MALE(0, "male"),
		FEMALE(1, "female"),
		OTHER(2, "other");

		private final int value;
		private final String name;

		Gender(int value, String name) {
			this.value = value;
			this.name = name;
		}

		public int getValue() {
			return value;
		}

		public String getName() {
			return name;
		}
	}
}
