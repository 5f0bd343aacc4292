/*
 * Exposes signing, encryption and decryption operations as an applet. open packs its arguments
 * into a WebsignerRequest, pairs it with a fresh WebsignerResponse bound to this applet, and runs
 * a WebsignerPrivilegedAction under AccessController.doPrivileged. The many getters then read
 * results from that shared response, so they rely on open having run first. openfile runs a
 * separate action that is handed this applet itself, and the filedata and filestatus fields with
 * their setters hold file content and status. main drives one sample operation, chosen by a fixed
 * action string, and prints a few results.
 */
package emas;

import java.security.AccessController;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JApplet;

/**
 * This is a sample implementation of Websigner Java component
 */
public class WebsignerApplet extends JApplet {

	private String jsSubmit = null;
	private String jsCancel = null;

	/**
	 * Request from the most recent open call; each call replaces it with a new instance.
	 */
	WebsignerRequest websignerRequest;
	/**
	 * Response read by every result getter; it is null until open first runs, so calling any
	 * getter before that throws NullPointerException.
	 */
	WebsignerResponse websignerResponse;

	/**
	 * Starts as an empty string rather than null, so getFiledata returns an empty string until
	 * setFiledata is called.
	 */
	String filedata = "";
	/**
	 * Holds 0 until setFilestatus is called.
	 */
	int filestatus;

	/**
	 * Only delegates to the JApplet initialisation and logs; open and openfile are not invoked
	 * here and must be called separately.
	 */
	public void init() {
		super.init();
		System.out.println("Initializing the Applet");
	}

	/**
	 * Builds a request from the given parameters and runs it as a privileged
	 * action, storing the outcome in a new response.
	 */

	public void open(String tbsEncDec, String action, String encryptedSymKeys, String certPbKey, String fileName,
			String certificatetype, String concatenator, boolean enableExpiryCheck, String regexFilterIssuerName,
			String signaturetype) {

		System.out.println("Process started");
		// The first five arguments go to the constructor; the remaining options are applied with
		// setters before the action runs, so they are in place when the request is read.
		websignerRequest = new WebsignerRequest(tbsEncDec, action, encryptedSymKeys, certPbKey, fileName);
		websignerRequest.setEnableExpiryCheck(enableExpiryCheck);
		websignerRequest.setCertificateType(certificatetype);
		websignerRequest.setConcatenator(concatenator);
		websignerRequest.setSignaturetype(signaturetype);
		// A null, empty or whitespace-only filter is skipped, leaving the request's own default;
		// for example "  " trims to length 0 and is not set. A non-blank value is passed as given,
		// without trimming.
		if (regexFilterIssuerName != null && regexFilterIssuerName.trim().length() > 0) {
			websignerRequest.setRegexFilterIssuerName(regexFilterIssuerName);
		}

		// Creating object for WebsignerResponse.
		websignerResponse = new WebsignerResponse(this);
		// A new response per call means values from an earlier open are not carried into this one;
		// the action is given both the request and this response.
		WebsignerPrivilegedAction websignerPrivilegedAction = new WebsignerPrivilegedAction(websignerRequest,
				websignerResponse);
		// Runs the action on this thread with the permissions of this code's protection domain,
		// not limited by less-privileged callers. The return value is discarded, so results can
		// only be reached through websignerResponse.
		AccessController.doPrivileged(websignerPrivilegedAction);
	}

	/**
	 * Public setter; because openfile passes this applet to its action, that action has access to
	 * this and setFilestatus.
	 */
	public void setFiledata(String filedata) {
		this.filedata = filedata;
	}

	public void setFilestatus(int filestatus) {
		this.filestatus = filestatus;
	}

	public String getFiledata() {
		return filedata;
	}

	public int getFilestatus() {
		return filestatus;
	}

	public Object openfile(String action, String filepath, String filedata) {
		System.out.println("File process started");
		// Unlike open, this path does not touch websignerRequest or websignerResponse; the action
		// gets this applet plus the action name, path and data, and its doPrivileged result is
		// returned directly as an Object.
		WebsignerPrivilegedAction websignerPrivilegedAction = new WebsignerPrivilegedAction(this, action, filepath,
				filedata);
		return AccessController.doPrivileged(websignerPrivilegedAction);
	}

	/**
	 * Returns the generated signature.
	 */
	public String getGeneratedSignature() {
		// Returns the response's signature, or null when none was set; it throws
		// NullPointerException if open has not run yet.
		if (websignerResponse.getSignature() != null) {
			return websignerResponse.getSignature();
		}
		return null;
	}

	public String getEncryptedFile() {
		if (websignerResponse.getEncryptedFileStr() != null) {
			return websignerResponse.getEncryptedFileStr();
		}
		return null;
	}

	public String getEncryptedSymKey() {
		if (websignerResponse.getEncryptedSymKey() != null) {
			return websignerResponse.getEncryptedSymKey();
		}
		return null;
	}

	/**
	 * Returns the public key.
	 */
	public String getGeneratedPublicKey() {
		if (websignerResponse.getPublicKey() != null) {
			return websignerResponse.getPublicKey();
		}
		// Only this getter logs when its value is missing; the others return null silently.
		System.out.println("G Cipher.. Public key is null");
		return null;
	}

	public String getCommonNameOfSigner() {
		if (websignerResponse.getCommonName() != null) {
			return websignerResponse.getCommonName();
		}
		return null;
	}

	/**
	 * Signer details are returned exactly as the response holds them; this class does no parsing
	 * or formatting.
	 */
	public String getSerialNumberOfSigner() {
		if (websignerResponse.getSerialNumber() != null) {
			return websignerResponse.getSerialNumber();
		}
		return null;
	}

	public String getSubjectDNOfSigner() {
		if (websignerResponse.getSubjectDN() != null) {
			return websignerResponse.getSubjectDN();
		}
		return null;
	}

	public String getExpiryDateOfSigner() {
		if (websignerResponse.getExpiryDate() != null) {
			return websignerResponse.getExpiryDate();
		}
		return null;
	}

	public String getThumbPrint() {
		if (websignerResponse.getThumbPrint() != null) {
			return websignerResponse.getThumbPrint();
		}
		return null;
	}

	public String getKeyUsage() {
		if (websignerResponse.getKeyusage() != null) {
			return websignerResponse.getKeyusage();
		}
		return null;
	}

	public String getIssuerCommonNameOfSigner() {
		if (websignerResponse.getIssuerCommonName() != null) {
			return websignerResponse.getIssuerCommonName();
		}
		return null;
	}

	public String getDecryptedSymKeys() {
		if (websignerResponse.getDecryptedSymKeys() != null) {
			return websignerResponse.getDecryptedSymKeys();
		}
		return null;
	}

	public String getDecryptedData() {
		if (websignerResponse.getDecryptedData() != null) {
			return websignerResponse.getDecryptedData();
		}
		return null;
	}

	public String getFilePathAsString() {
		if (websignerResponse.getFilePathAsString() != null) {
			return websignerResponse.getFilePathAsString();
		}
		return null;
	}

	public String getGeneratedHashFromFile() {
		// The getter names here differ from the response's accessor names (this one reads
		// getHashFromFilePath), so check the mapping when adding or renaming fields.
		if (websignerResponse.getHashFromFilePath() != null) {
			return websignerResponse.getHashFromFilePath();
		}
		return null;
	}

	public String getGeneratedAsymmetricKey() {
		if (websignerResponse.getgeneratedKey() != null) {
			return websignerResponse.getgeneratedKey();
		}
		return null;
	}

	public String getGeneratedStreamFromFile() {
		if (websignerResponse.getStreamFromFilePath() != null) {
			return websignerResponse.getStreamFromFilePath();
		}
		return null;
	}

	public String getSizeOfTheFile() {
		if (websignerResponse.getSizeOfTheFile() != null) {
			return websignerResponse.getSizeOfTheFile();
		}
		return null;
	}

	/**
	 * Unlike the other getters, these two return raw byte arrays instead of strings.
	 */
	public byte[] getEncryptedBytearray() {
		if (websignerResponse.getEncrypted_fileData() != null) {
			return websignerResponse.getEncrypted_fileData();
		}
		return null;
	}

	public byte[] getDecryptedBytearray() {
		if (websignerResponse.getDecrypted_fileData() != null) {
			return websignerResponse.getDecrypted_fileData();
		}
		return null;
	}

	/*
	 * Date validitiy checking on applet
	 */
	public boolean SimpleDateCheck() {

		// Starts false, so every path other than a successful parse followed by a passing
		// comparison reports invalid.
		boolean isvalid = false;
		try {

			Date date = new Date();
			// Parses a fixed end date in day/month/year form; the parsed instant is midnight at
			// the start of that day in the default time zone, so from that day onward the check
			// fails.
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
			String end = "20/07/2016";
			Date enddate = dateFormat.parse(end);

			// Strictly before: a current time equal to or later than the parsed instant gives
			// false.
			if (date.before(enddate)) {
				isvalid = true;
			} else {
				isvalid = false;
			}
		} catch (Exception ex) {
			// A ParseException from the fixed string, or any other exception, is reported as
			// invalid rather than thrown.
			isvalid = false;
			System.out.println("Error in Date validation");
		}
		return isvalid;
	}

	public static void main(String args[]) {
		WebsignerApplet websignerApplet = new WebsignerApplet();
		websignerApplet.init();
		// Only the branch matching this fixed value runs; with "sign", only the sign sample
		// executes, and the other branches stay as alternative sample calls.
		String action = "sign";
		String certType = "EN";
		boolean expirychk = true;
		// An empty issuer filter, so open skips setRegexFilterIssuerName for every sample call.
		String issuerchk = "";
		String signature_type = "detached";

		if (action.equalsIgnoreCase("encrypt")) {
			String toBeSignedFile = "2500~alex~getlast";
			String certPbKey = "MIIFgDCCBGigAwIBAgIDFs1BMA0GCSqGSIb3DQEBCwUAMIGOMQswCQYDVQQGEwJJTjEqMCgGA1UEChMhZU11ZGhyYSBDb25zdW1lciBTZXJ2aWNlcyBMaW1pdGVkMR0wGwYDVQQLExRDZXJ0aWZ5aW5nIEF1dGhvcml0eTE0MDIGA1UEAxMrZS1NdWRocmEgU3ViIENBIGZvciBDbGFzcyAzIEluZGl2aWR1YWwgMjAxNDAeFw0xNDEyMjIwNjUwMDFaFw0xNjEyMjIwNjUwMDFaMIGyMQswCQYDVQQGEwJJTjERMA8GA1UECgwIUGVyc29uYWwxIDAeBgNVBAMMF0NsYXNzIDMgaW5kaXZpZHVhbCB0ZXN0MUkwRwYDVQQFE0A5MTkyMEU3ODEyMTZEMTYzQTRGMTE0MUNGNkYxMDA5QzhCOThDMkI3NjEzNzdDM0MxQTY2NTk1MzI5QUJBODM3MQ8wDQYDVQQRDAY1NjAwODYxEjAQBgNVBAgMCUtBUk5BVEFLQTCCASIwDQYJKoZIhvcNAQEBBQADggEPADCCAQoCggEBAMJkJYoofXUftqKiea2HmAWu4Jxcpv9xnPEZRAFbasxxpEejYkfVLzX/xDCD3zMof0d/TMZWihwwl9NFiN1saO1ZwMaAju1he6O0RRwZ5Num1kxM/UXGsAECNgWjlwSQob/qZiXxX8ZVz1oIrApFB8Q4HkfWeLmrRP/xLIU3AeazSSu4gLZcs3gieUV5KWwOu6f/QKOMqnEO4G7tzNuyjjOuMYB2C+kH1MrjE1nLC6VDGTgoEEmoSr3qn2ofvB7///t9XJj4384tRwRV+E2ZSaSH5Bj5ROnb27tLC5VmahIBOrtp1hUI+soKp78R+h92kg2Y4d+92uYs+kdhWUZFiH0CAwEAAaOCAb8wggG7MBMGA1UdIwQMMAqACEsxTuEApKl5MHwGCCsGAQUFBwEBBHAwbjAlBggrBgEFBQcwAYYZaHR0cDovL29jc3AuZS1tdWRocmEuY29tLzBFBggrBgEFBQcwAoY5aHR0cDovL3d3dy5lLW11ZGhyYS5jb20vcmVwb3NpdG9yeS9jYWNlcnRzL0MzSVNDQTIwMTQuY3J0MIGMBgNVHSAEgYQwgYEwLQYGYIJkZAIDMCMwIQYIKwYBBQUHAgIwFRoTQ2xhc3MgMyBDZXJ0aWZpY2F0ZTBQBgdggmRkAQgCMEUwQwYIKwYBBQUHAgEWN2h0dHA6Ly93d3cuZS1tdWRocmEuY29tL3JlcG9zaXRvcnkvY3BzL2UtTXVkaHJhX0NQUy5wZGYwRwYDVR0fBEAwPjA8oDqgOIY2aHR0cDovL3d3dy5lLW11ZGhyYS5jb20vcmVwb3NpdG9yeS9jcmxzL0MzSVNDQTIwMTQuY3JsMB0GA1UdDgQWBBSvScQDNMzAq/8fvPlDjkK13yremDAOBgNVHQ8BAf8EBAMCBSAwHwYDVR0RBBgwFoEUdGVzdGRzY0BlLW11ZGhyYS5jb20wDQYJKoZIhvcNAQELBQADggEBAE6dStwt4j6YZVeCv4irGPlgVK1/mdErDuVeVyUolfIqmnPtof0WKXrrgqzvfscSbbbLfSzni2+fNhVE5G2xYnDwDtm9Dse9tsJNZVynfLOjXksogNeAKTSHG/T+cqp2WvnPTBnV7p0YsTrm5kq49/xr2LNUKxjSeKenASWEE5QD4PZbP5C4MpbvFOXU9rFK/6GTLKib2cRZIexJzMnXYONh0+Vr1qrCglXE1CLs0TKqY0q0E1U+bEDv6pDHU81rFxxqflJIBf9/ex6Bp/S/F7yGzn2GQTQTAG86QRJzBWrJjKWjUU/hffAFH7HXLSeLqY+C1TjvRi8rMiVhZYHwGdA=";
			// Arguments follow open's order: data, action, encrypted keys, certificate public key,
			// file name, then certificate type, concatenator, expiry flag, issuer filter and
			// signature type.
			websignerApplet.open(toBeSignedFile, action, null, certPbKey, "da7865e07fe9d6da879909502df9de21", certType, "~",
					expirychk, issuerchk, signature_type);
		}

		else if (action.equalsIgnoreCase("sign")) {
			String Fdata = "acmecorp cvbngfndfn ndfngfddddddddddddddddddddddddddddddddddddddfbdfbnbnbnbnbnbnbnbnbnbnbnbnbnbnbnbnbnbnbnbnbnbnbnbnbnbnbnbnbnbnbnbnbnd fbvgbvdfvvvvvvvvvvvvvvvvvvvvvvv jjjjjjjjjjjjjjjjjjjjjjjjjj fgvhsdghchsdhbdshbvhbdshbvhbsdhbvhjldbjojsooooooooooooooooooooooooooooooooooooooooooooooooooooof mnjkjknkjkjjkjkjkjkjkjkjkkkkkkkkjkbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbfhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhbhkbhkbhkbhkbhkbhkbhkbhkbhkbhkbhkbhkbhkbhkbhkbhkbhkbhkbhkbhkbhkbhkbhkbhkbhkbhkbhkbhkbhkbhkttttttttttttttttttttttttttttttttttttt";
			// Passes empty strings for the keys, "ALL" in the file name position and a null
			// concatenator.
			websignerApplet.open(Fdata, action, "", "", "ALL", certType, null, expirychk, issuerchk, signature_type);
		}

		else if (action.equalsIgnoreCase("decrypt")) {
			String encFileTotal = "i8pnLEpv5vXKuth/Z59ExA==";
			String encSKey = "CZoz2LgCSIeWTjuDbsNDPxdLv9EH5bDaKg4iDpKVh/9SZfCNh44LwOnyMf0Zl3lNaGZPQqz1uY9mv5KTAZSnXXTAJ3JGC5fy/0aCGd+hwx902r7+C1KIijTdrz/vZ9Hvq6ZLCIe8bVrG9B+0Pjusptpl04f/rNd9xoabp/Cwdu3SgmYGiyBizplj7Fs03kT3qUoR20pWKOUfJJrRiok/QDGDY1Bk+wNbTnzxTJ987i376MTQVkou6aJQuGNUbvqS/M7IS5mM9PGjjEqFczUgA7tpoxaVIFiIbo9m6v567JKiV/vQVdv2S9v+t9/tii0RwYn/S9aXRPtCr+d7Nk1pig==";
			websignerApplet.open("test", action, encSKey, "", "", certType, "~", expirychk, issuerchk, signature_type);
		}

		else if (action.equalsIgnoreCase("decrypt_data")) {
			String dec_key = "da7865e07fe9d6da879909502df9de21";
			String enc_data = "5f6uBE7Pqs8md2GFfc5wLg==~11ZqQdSD6fF3hFAtTTRYVg==~8NYXM3t2akVMzta+8xyiFg==";
			websignerApplet.open(enc_data, action, dec_key, "", "", "", "~", expirychk, issuerchk, signature_type);
		}

		else if (action.equals("asymmetric_encrypt")) {
			// This branch and asymmetric_decrypt compare the action with case-sensitive equals,
			// unlike the other branches' equalsIgnoreCase.
			String toBeSignedFile = "testing~test~~tt";

			String certPbKey = "MIIF2TCCA8GgAwIBAgIDCJKoMA0GCSqGSIb3DQEBCwUAMIGIMSkwJwYDVQQDEyBlTXVkaHJhIEdlbmVyYWwgQ2xhc3MgSXNzdWluZyBDQTEzMDEGA1UECxMqUmVjb2duaXplZCBGb3JlaWduIENlcnRpZmljYXRpb24gQXV0aG9yaXR5MSYwJAYDVQQKEx1lTXVkaHJhIENvbnN1bWVyIFNlcnZpY2VzIEx0ZDAeFw0xMzAxMjIxMjE2MDdaFw0xNTAxMjIxMjE2MDdaMIGtMQswCQYDVQQGEwJNVTERMA8GA1UECgwIUGVyc29uYWwxETAPBgNVBBEMCDc0MkNVMDAxMRQwEgYDVQQIDAtCbGFjayBSaXZlcjFJMEcGA1UEBRNAMjQzRDBDQkFGRDczNUI4QUVFNzY0MzAwQ0YxNEREMUZGN0I1REIzNTZDQTRFRUI4Qjg2OTg0RDczRDE1NzEzOTEXMBUGA1UEAwwOVGVzdCBsYSBqYW5vbmUwggEiMA0GCSqGSIb3DQEBAQUAA4IBDwAwggEKAoIBAQCyjvexvX7qLmzb++qtxc1T0WiRFguPP+4c8GhPuIRwQFTdcb2/QKiMUjQVom/luo6NJa/m1BElXG/hFnVQ1gpu7HsJG+3GwTwTWedYWiF0oL7pkarTChUkuYJRtLI7cqpcjtpRG8vBMRczSzaSonZ1FDkYXm5dbuuNAovVuXl+KV2gMTPYbvjkONcHqZByhKz9iHM5gBT7XqNuvpYRC8v0e/W1kFrSLNBV91Gtz3biNhJFrSTX4XXaIds7dM84vBjH0LnFkBrnDv6/g2EY3yabOz0UHvwBoGV0cucgyHOHf2zQ86Z1/kZDx2C/oEwDrWtGntM9ZJC3O88ZETKGOwzTAgMBAAGjggEjMIIBHzAdBgNVHSUEFjAUBggrBgEFBQcDBAYIKwYBBQUHAwIwEwYDVR0jBAwwCoAITQ0azmEZFM0wXAYIKwYBBQUHAQEEUDBOMEwGCCsGAQUFBzAChkBodHRwOi8vd3d3LmVtdWRocmEubXUvcmVwb3NpdG9yeS9jYWNlcnRzL2VNdWRocmFHZW5lcmFsQ2xhc3MuY3J0MD4GA1UdHwQ3MDUwM6AxoC+GLWh0dHA6Ly93d3cuZW11ZGhyYS5tdS9yZXBvc2l0b3J5L2NybHMvRUdDLmNybDAdBgNVHQ4EFgQUsgxVmzbs86crSFjAfcfdaLr3ksswDgYDVR0PAQH/BAQDAgXgMBwGA1UdEQQVMBOBEWluZGh1QGVtdWRocmEuY29tMA0GCSqGSIb3DQEBCwUAA4ICAQCI53zU6gDqF4jjM3Ou0Vhby8y882mbAmHW741e9l2WoHOEnPJF6lOiVs68E+nqSboKKf59cZuPoehemiv6iMFJexVbWQqcAw5krrwIu8sx5uznJEfrgI7tS8CI1NzNZJ+mWMHXmEsV4AfrjMi2db3mTvuAl7keiLbusCoC6EG+Qyr8HZxB6ePiZtizhzdZ/RVWWyVh+FrGvySDYY9NnO/LT18Oyvw0fgpo6BpN54hKCNum+ax92VxbbKIYKnGnXYl2+7d+ydUGvmnbnCYCYyangHcos0vJtMd1RTJdf1MHh5JIpOrCFDxHUOCpSy9QREilaFNDKxFoFXL9VIzhqpDbBYf3gsYqHM2AtQZXoASCjLCS26CP3cy624hsLtFxzRoA8Y0zNP4le/epfOE8amwbtp+/ppLIOda/j8nLhakgUNweNt4zZfbSVxyYk87ptzYOSdaf4g0yZIRcUDxpMouLYzKi7HsYkSs6rNwrHNwZlcSPlU1YlQ21pC8c/bDaWytDAB4Ukqdpy8FwDPJwmGoiFK8ZwLHrncf/xt0plYhYQ1g8N+rFAKbdbHo+UvvSV98SuxCRpOycT519hqWIixx4IYXkkXMNDK1zGJxFvYNitSEdO5CdQYalhGj4izFnZgtAgUpegSHZZL2ZhgUKcH7QpaBPaQQK8dPqyd4jvT8uMw==";
			websignerApplet.open(toBeSignedFile, action, "", certPbKey, null, certType, "~", expirychk, issuerchk,
					signature_type);
		}

		else if (action.equals("asymmetric_decrypt")) {
			String tbs = "test";
			String encData = "PvnjWGtUFf37Gm6TpNMXW+1lqAwAIApC7aqTNypSaEFKhJR5eC8EMkUx33iw59TgXfBP7xi1h7qmf+89dbs7wDCngps073qiYNhoDxZuqwVottSQm1fGTYLdLSqJkrJLHbNT/dmfO42qkCdvOJCvi7CGegytMJXkuP4YBopRT3xDNXNvnAqEH+x4aozlWmD15YurWTrbR3N4YArhBjM0mAOxDrq78uSmeWq0LKm5h52lhGiqF8/3NrZlfKXJvyG/Q5FGYpTl/FjbpE21iimhv3PA9kQFbHEb5T1k4O21o/a8hOMbCwi80XBW/JKZO8zTcM95HKe15+NQ3znaRaRhcQ==~F6Jo4/xJMSXLcXeuH5fGH+ld321xjAbXkEdoq0uCoYZy6uMCBWD+CuCqv+cXOn/Qg0+CdXNIGVCWfP4JVMhfSzEQGjYg32H16JtTuLvyU0kFtrKTD2zdOgZeFP1Q6pxuXbR+eZUpFAIkPoLtIPalH3BDOConU1+m8Q84fSzFtcuy7QJys824ZYwyOQjQNzmJ9gmayv3R08BJXrGtcO8qbKUzKllswcTM4GJyHq+c1TkSBeG7hhK+sCIKM+H0zM6GEnTosRIUSLz+BktZ5jLUB4VG3iyrJoaBTXJqaA1P/onBAesRk7b8o49W7Q3TizVk+NMPA4YO/F43YLX2//4gSw==";
			websignerApplet.open(tbs, action, encData, "", "", certType, "~", expirychk, issuerchk, signature_type);
		} else if (action.equalsIgnoreCase("othercer")) {
			// Passes null for the encrypted keys, certificate key and file name, and an empty
			// concatenator.
			websignerApplet.open("test", action, null, null, null, certType, "", expirychk, issuerchk, signature_type);
		}

		try {
			// Waits ten seconds before reading results; open has already returned by this point,
			// because doPrivileged runs the action on this thread.
			Thread.sleep(10000);
		} catch (InterruptedException ex) {
			// An interrupt is logged at SEVERE and the results are still printed.
			Logger.getLogger(WebsignerApplet.class.getName()).log(Level.SEVERE, null, ex);
		}
		// Each getter reads the response from the last open call; if no branch had matched,
		// websignerResponse would still be null and these calls would throw NullPointerException.
		System.out.println("Signed data--->" + websignerApplet.getGeneratedSignature());
		System.out.println("Publickey--->" + websignerApplet.getGeneratedPublicKey());
		System.out.println("EncSymmKey--->" + websignerApplet.getEncryptedSymKey());
	}

}
