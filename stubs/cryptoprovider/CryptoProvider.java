// Stand-in for the older Android platform's "Crypto" security provider, which this host lacks:
// it offers SHA1PRNG by handing on to the JDK's own SHA1PRNG. stubs/crypto.security registers it
// for the test JVM (surefire's argLine), as the platform would.
package cryptoprovider;

import java.security.GeneralSecurityException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.SecureRandomSpi;

public final class CryptoProvider extends Provider {

    public CryptoProvider() {
        super("Crypto", "1.0", "SHA1PRNG handed on to the JDK's");
        put("SecureRandom.SHA1PRNG", Sha1Prng.class.getName());
    }

    public static final class Sha1Prng extends SecureRandomSpi {
        private final SecureRandom jdkRandom;

        public Sha1Prng() throws GeneralSecurityException {
            jdkRandom = SecureRandom.getInstance("SHA1PRNG", "SUN");
        }

        @Override
        protected void engineSetSeed(byte[] seed) {
            jdkRandom.setSeed(seed);
        }

        @Override
        protected void engineNextBytes(byte[] bytes) {
            // Bytes come from the JDK's SHA1PRNG, which for a given seed differs from the Android
            // Crypto provider's output.
            jdkRandom.nextBytes(bytes);
        }

        @Override
        protected byte[] engineGenerateSeed(int numBytes) {
            return jdkRandom.generateSeed(numBytes);
        }
    }
}
