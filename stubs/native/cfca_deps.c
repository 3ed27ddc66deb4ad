/*
 * Stand-in for the two native libraries that CFCA's SCAP SDK (a vendor SDK that no registry serves) loads
 * before libSCAP: libcfcaMLog (its log; the Java side, com.cfca.mobile.log.MLog, is a stand-in in
 * stubs/java) and libsmkernel (its crypto kernel; the stand-in libSCAP, scap.c, hands its crypto to
 * Debian's libcrypto instead). Nothing calls into them, so both are built from this empty unit.
 */
typedef int cfca_deps_unit;
