// Replacement for sun.misc.BASE64Encoder, removed from the JDK: standard Base64 by java.util.Base64.
package sun.misc;

import java.util.Base64;

public class BASE64Encoder {
    public String encode(byte[] data) {
        // The output has no line breaks, unlike sun.misc.BASE64Encoder, which wrapped its output
        // every 76 characters.
        return Base64.getEncoder().encodeToString(data);
    }
}
