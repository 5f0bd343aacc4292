/*
 * Collects the outputs of one request in package-private fields, written by
 * WebsignerPrivilegedAction and exposed through getters. Apart from applet, every field starts
 * null and is set only by the action that owns it, so a null result means that action did not
 * complete.
 */
package emas;

/**
 * The results of one open() call, set by WebsignerPrivilegedAction and read by the applet.
 */
public class WebsignerResponse {

	/**
	 * This is the parent component for the file chooser and the certificate selection dialog.
	 */
	WebsignerApplet applet;
	String signature;
	String encryptedFileStr;
	String encryptedSymKey;
	/**
	 * This holds the Base64 DER of the whole certificate, not only its public key.
	 */
	String publicKey;
	String commonName;
	String serialNumber;
	String subjectDN;
	String expiryDate;
	String thumbPrint;
	String keyusage;
	String issuerCommonName;
	String decryptedSymKeys;
	String decryptedData;
	String filePathAsString;
	String hashFromFilePath;
	String generatedKey;
	String streamFromFilePath;
	String sizeOfTheFile;
	byte[] encrypted_fileData;
	byte[] decrypted_fileData;

	public WebsignerResponse(WebsignerApplet applet) {
		this.applet = applet;
	}

	public String getSignature() {
		return signature;
	}

	public String getEncryptedFileStr() {
		return encryptedFileStr;
	}

	public String getEncryptedSymKey() {
		return encryptedSymKey;
	}

	public String getPublicKey() {
		return publicKey;
	}

	public String getCommonName() {
		return commonName;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public String getSubjectDN() {
		return subjectDN;
	}

	public String getExpiryDate() {
		return expiryDate;
	}

	public String getThumbPrint() {
		return thumbPrint;
	}

	public String getKeyusage() {
		return keyusage;
	}

	public String getIssuerCommonName() {
		return issuerCommonName;
	}

	public String getDecryptedSymKeys() {
		return decryptedSymKeys;
	}

	public String getDecryptedData() {
		return decryptedData;
	}

	public String getFilePathAsString() {
		return filePathAsString;
	}

	public String getHashFromFilePath() {
		return hashFromFilePath;
	}

	public String getgeneratedKey() {
		return generatedKey;
	}

	public String getStreamFromFilePath() {
		return streamFromFilePath;
	}

	public String getSizeOfTheFile() {
		return sizeOfTheFile;
	}

	/**
	 * The stored array itself is returned, so a change made by the caller is seen by later
	 * readers.
	 */
	public byte[] getEncrypted_fileData() {
		return encrypted_fileData;
	}

	public byte[] getDecrypted_fileData() {
		return decrypted_fileData;
	}
}
