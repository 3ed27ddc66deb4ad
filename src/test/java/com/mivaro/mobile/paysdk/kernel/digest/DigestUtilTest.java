package com.mivaro.mobile.paysdk.kernel.digest;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;

/** The digests that the certificate signing hashes its data with. */
public class DigestUtilTest {

    @Test
    public void anAlgorithmNameBuiltAtRunTimeGivesTheSameDigest() {
        String name = new StringBuilder("SHA").append(256).toString();
        assertArrayEquals(DigestUtil.digest("order=R1001", "SHA256"), DigestUtil.digest("order=R1001", name));
    }
}
