/* Stand-in for the CFCA SCAP SDK's certificate type (a vendor SDK that no registry serves): what SCAP's callers read. */
package cfca.mobile.scap;

import cfca.mobile.constant.CFCAPublicConstant;

import java.util.Date;

public interface CFCACertificate {

    byte[] getDercode();

    String getCertEncode();

    String getSerialNumber();

    String getIssuerDN();

    String getSubjectDN();

    String getSubjectCN();

    Date getNotBefore();

    Date getNotAfter();

    CFCAPublicConstant.CERT_TYPE getCert();

    CFCAPublicConstant.KEY_USAGE getKeyUsage();
}
