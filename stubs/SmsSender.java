/**
 * Stand-in for the phone's SMS billing: there is no gateway here, so every send fails
 * (SmsPurchaseMenu.screenState 1 becomes 2, "send failed"). Only a test's own call to
 * answerPaid(true) makes a send succeed (3).
 */
final class SmsSender {
	private static boolean paid;

	SmsSender() {
		// Sends nothing; the result is set at once from answerPaid: 3 when paid, otherwise 2.
		SmsPurchaseMenu.screenState = paid ? 3 : 2;
	}

	/** For tests only: whether later sends are answered as paid. */
	static void answerPaid(boolean value) {
		paid = value;
	}
}
