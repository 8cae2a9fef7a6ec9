/**
 * SMS purchase settings, one entry per product id 0..17.
 */
public final class Config {
    /** Messages already sent for each product; saved in the "sms" record, so the length stays 18. */
    public static int[] values = new int[18];

    /** Messages that complete each product's purchase: 2, except product 16 which needs 1. */
    public static int[] limits = {2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 1, 2};

    /** Carrier id; 0 shows the plain purchase prompt (1 and 3 would add a carrier notice). */
    public static int carrier = 0;
}
