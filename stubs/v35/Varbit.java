// Stand-in for the native v35 client: varbit definitions (bits low..high of a varp).
package v35;

public class Varbit {
    public static Varbit[] definitions = new Varbit[16];
    public int index, low, high;

    public Varbit(int index, int low, int high) {
        this.index = index;
        this.low = low;
        this.high = high;
    }
}
