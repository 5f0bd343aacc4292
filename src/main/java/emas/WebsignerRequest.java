/*
 * Holds the inputs of one request in package-private fields that WebsignerPrivilegedAction reads
 * directly. The constructor sets the five core values, and the setters set the optional filters
 * and options, which stay null or false until set.
 */
package emas;

/**
 * The parameters of one open() call, read by WebsignerPrivilegedAction.
 */
public class WebsignerRequest {

	String tbsEncDec;
	String action;
	String encryptedSymKeys;
	String certPbKey;
	/**
	 * For encrypt this holds the AES key text, not a file name.
	 */
	String fileName;
	boolean enableExpiryCheck;
	String certificateType;
	String concatenator;
	String signaturetype;
	String regexFilterIssuerName;

	public WebsignerRequest(String tbsEncDec, String action, String encryptedSymKeys, String certPbKey,
			String fileName) {
		this.tbsEncDec = tbsEncDec;
		this.action = action;
		this.encryptedSymKeys = encryptedSymKeys;
		this.certPbKey = certPbKey;
		this.fileName = fileName;
	}

	public void setEnableExpiryCheck(boolean enableExpiryCheck) {
		this.enableExpiryCheck = enableExpiryCheck;
	}

	public void setCertificateType(String certificateType) {
		this.certificateType = certificateType;
	}

	public void setConcatenator(String concatenator) {
		this.concatenator = concatenator;
	}

	public void setSignaturetype(String signaturetype) {
		this.signaturetype = signaturetype;
	}

	public void setRegexFilterIssuerName(String regexFilterIssuerName) {
		this.regexFilterIssuerName = regexFilterIssuerName;
	}
}
