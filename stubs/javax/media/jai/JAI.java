/*
 * Stand-in for Java Advanced Imaging (JAI), which no registry here serves: only the members this
 * library calls. A real JAI on the class path takes its place.
 */
package javax.media.jai;

import java.io.File;

/**
 * Creates operations; only "fileload", with the file name as its parameter, is offered.
 */
public final class JAI {

    private JAI() {
    }

    /**
     * Creates the named operation.
     *
     * @param opName
     *            the operation, "fileload".
     * @param param
     *            the file name to load.
     * @return the operation, which decodes the file when it is rendered.
     */
    public static RenderedOp create(String opName, Object param) {
        if (!"fileload".equalsIgnoreCase(opName)) {
            throw new IllegalArgumentException("operation not offered: " + opName);
        }
        return new RenderedOp(new File(String.valueOf(param)));
    }
}
