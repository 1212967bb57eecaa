/*
 * Holds a protected slot; its constructor builds a Vector without keeping it.
 */
package unnamed;

import java.util.Vector;

public class Layer {

    protected int pixelWidth;

    public Layer() {
        new Vector();
    }

}
