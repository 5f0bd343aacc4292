/*
 * Carries out one signer request for the applet. run() dispatches on the action name, ignoring
 * case, to CMS signing, certificate lookup, RSA or AES encryption and decryption, or file reading,
 * and writes the results into the shared WebsignerResponse fields. When built with an applet, it
 * instead reads or writes one Base64 file and reports a status. Key entries come from
 * chooseEntry(), and file names given by a page pass through inFolder(). An exception is caught
 * and printed, so fields set before the failure keep their values and the rest stay unset.
 */
package emas;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.Key;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivilegedAction;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.util.encoders.Hex;

/**
 * Runs the action of a request, or a file action of openfile(), with the
 * applet's privileges.
 */
public class WebsignerPrivilegedAction implements PrivilegedAction<Object> {

	/**
	 * Key usage names in the bit order of X509Certificate.getKeyUsage(), so index 2 is
	 * keyEncipherment, the bit chooseEntry() requires for type EN.
	 */
	private static final String[] KEY_USAGES = { "digitalSignature", "nonRepudiation", "keyEncipherment",
			"dataEncipherment", "keyAgreement", "keyCertSign", "cRLSign", "encipherOnly", "decipherOnly" };

	/**
	 * request and response are set only by the first constructor; applet, filepath and filedata
	 * only by the second. run() picks its path by whether applet is null.
	 */
	private WebsignerRequest request;
	private WebsignerResponse response;
	private WebsignerApplet applet;
	private String action;
	private String filepath;
	private String filedata;

	public WebsignerPrivilegedAction(WebsignerRequest request, WebsignerResponse response) {
		this.request = request;
		this.response = response;
		this.action = request.action;
	}

	public WebsignerPrivilegedAction(WebsignerApplet applet, String action, String filepath, String filedata) {
		this.applet = applet;
		this.action = action;
		this.filepath = filepath;
		this.filedata = filedata;
	}

	/**
	 * Returns null for every request action. The outcome lives only in the response fields, and a
	 * failure shows only as a printed message and unset fields.
	 */
	public Object run() {
		if (applet != null) {
			return runFile();
		}
		try {
			// othercer goes through the same certificate choice and detail filling as sign, but
			// leaves signature null.
			if (action.equalsIgnoreCase("sign") || action.equalsIgnoreCase("othercer")) {
				KeyStore.PrivateKeyEntry entry = chooseEntry();
				if (entry != null) {
					X509Certificate cert = (X509Certificate) entry.getCertificate();
					String signature = action.equalsIgnoreCase("sign") ? sign(entry, cert) : null;
					// Signing runs before the details are filled, so a signing failure leaves
					// every signer field unset.
					fillSignerDetails(cert);
					response.signature = signature;
				}
			} else if (action.equalsIgnoreCase("encrypt")) {
				// The AES key is the UTF-8 text of fileName, and that same text is then
				// RSA-encrypted to the recipient certificate. encryptedFileStr is assigned last,
				// so it is set only once both encryptions succeed.
				String data = items(request.tbsEncDec, Cipher.ENCRYPT_MODE, aesKey(request.fileName));
				response.encryptedSymKey = items(request.fileName, Cipher.ENCRYPT_MODE, recipientKey());
				response.encryptedFileStr = data;
			} else if (action.equalsIgnoreCase("decrypt") || action.equalsIgnoreCase("asymmetric_decrypt")) {
				KeyStore.PrivateKeyEntry entry = chooseEntry();
				if (entry != null) {
					// Each concatenator-separated item is RSA-decrypted with the chosen private
					// key. decrypt stores the result as symmetric keys, and asymmetric_decrypt
					// stores it as data.
					String data = items(request.encryptedSymKeys, Cipher.DECRYPT_MODE, entry.getPrivateKey());
					if (action.equalsIgnoreCase("decrypt")) {
						response.decryptedSymKeys = data;
					} else {
						response.decryptedData = data;
					}
				}
			} else if (action.equalsIgnoreCase("decrypt_data")) {
				// Here the key text comes in encryptedSymKeys, not fileName. A wrong key can fail
				// the PKCS5 padding check, which throws and leaves decryptedData unset.
				response.decryptedData = items(request.tbsEncDec, Cipher.DECRYPT_MODE,
						aesKey(request.encryptedSymKeys));
			} else if (action.equalsIgnoreCase("asymmetric_encrypt")) {
				// Unlike encrypt, the data items themselves are RSA-encrypted with no AES step.
				// Each item must therefore fit one PKCS#1 block, which is at most the modulus
				// length minus 11 bytes.
				response.generatedKey = items(request.tbsEncDec, Cipher.ENCRYPT_MODE, recipientKey());
			} else if (action.equalsIgnoreCase("file")) {
				File file;
				// An empty fileName lets the user pick any file in a dialog, and cancelling
				// returns before any field is set. A non-empty name is confined by inFolder(), and
				// a null one throws and is caught.
				if (request.fileName.isEmpty()) {
					JFileChooser chooser = new JFileChooser();
					if (chooser.showOpenDialog(response.applet) != JFileChooser.APPROVE_OPTION) {
						return null;
					}
					file = chooser.getSelectedFile();
				} else {
					file = inFolder(request.fileName).toFile();
				}
				// The file is read into memory once, and those same bytes feed the size, the
				// Base64 stream and the lowercase hex SHA-256. For example, a 5-byte file gives
				// sizeOfTheFile "5".
				byte[] bytes = Files.readAllBytes(file.toPath());
				response.filePathAsString = file.getAbsolutePath();
				response.sizeOfTheFile = String.valueOf(bytes.length);
				response.streamFromFilePath = Base64.getEncoder().encodeToString(bytes);
				response.hashFromFilePath = Hex.toHexString(MessageDigest.getInstance("SHA-256").digest(bytes));
			} else if (action.equalsIgnoreCase("encrypt_file") || action.equalsIgnoreCase("decrypt_file")) {
				boolean encrypt = action.equalsIgnoreCase("encrypt_file");
				// One AES cipher keyed from encryptedSymKeys transforms the whole file in a single
				// doFinal. The result stays in memory as raw bytes, and nothing is written back.
				byte[] bytes = cipher(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE,
						aesKey(request.encryptedSymKeys)).doFinal(Files.readAllBytes(inFolder(request.fileName)));
				if (encrypt) {
					response.encrypted_fileData = bytes;
				} else {
					response.decrypted_fileData = bytes;
				}
			} else {
				System.out.println("Unknown action: " + action);
			}
		} catch (Exception e) {
			System.out.println("Error in " + action + ": " + e);
		}
		return null;
	}

	/**
	 * Status is 1 only when the read or write finishes without an exception. An unknown action or
	 * any failure, including a path outside the folder, leaves it 0. The status is both pushed to
	 * the applet and returned.
	 */
	private Object runFile() {
		int status = 0;
		try {
			if (action.equalsIgnoreCase("read")) {
				applet.setFiledata(Base64.getEncoder().encodeToString(Files.readAllBytes(inFolder(filepath))));
				status = 1;
			} else if (action.equalsIgnoreCase("write")) {
				// Files.write creates or truncates the target but does not create missing parent
				// folders, so a name in an absent subfolder fails with status 0.
				Files.write(inFolder(filepath), Base64.getDecoder().decode(filedata));
				status = 1;
			} else {
				System.out.println("Unknown file action: " + action);
			}
		} catch (Exception e) {
			System.out.println("Error in file " + action + ": " + e);
		}
		applet.setFilestatus(status);
		return status;
	}

	/**
	 * The file a page names, inside the folder that pages may use: the system
	 * property websigner.folder, else "websigner" in the user's home.
	 */
	private static Path inFolder(String name) throws IOException {
		// The folder is created if absent, then made absolute and normalized before the
		// comparison, so a relative folder property still matches the resolved path.
		Path folder = Files.createDirectories(Paths.get(System.getProperty("websigner.folder",
				System.getProperty("user.home") + File.separator + "websigner"))).toAbsolutePath().normalize();
		// resolve() lets an absolute name replace the folder, and normalize() removes ".."
		// segments. startsWith() compares whole name elements, so folder/../outside.bin, which
		// normalizes to a sibling of the folder, throws, and so does a sibling such as websigner2.
		Path path = folder.resolve(name).normalize();
		if (!path.startsWith(folder)) {
			throw new IOException(name + " is outside " + folder);
		}
		return path;
	}

	/**
	 * The store's key entry that passes the request's filters, picked by the
	 * user when several do; null when none does or the user cancels.
	 */
	private KeyStore.PrivateKeyEntry chooseEntry() throws Exception {
		// With websigner.keystore set, a PKCS12 file is read using the pin from websigner.pin,
		// which defaults to empty. Without it, Windows-MY is loaded with a null stream and a null
		// pin, and the same pin later guards the entry.
		String path = System.getProperty("websigner.keystore");
		char[] pin = path == null ? null : System.getProperty("websigner.pin", "").toCharArray();
		KeyStore keyStore = KeyStore.getInstance(path == null ? "Windows-MY" : "PKCS12");
		keyStore.load(path == null ? null : new ByteArrayInputStream(Files.readAllBytes(Paths.get(path))), pin);
		List<String> aliases = new ArrayList<String>();
		for (String alias : Collections.list(keyStore.aliases())) {
			if (!keyStore.isKeyEntry(alias)) {
				continue;
			}
			X509Certificate cert = (X509Certificate) keyStore.getCertificate(alias);
			boolean[] usage = cert.getKeyUsage();
			// Type EN keeps only certificates with the keyEncipherment bit set. A certificate
			// without the KeyUsage extension (null) is dropped for EN but kept for any other type.
			if ("EN".equals(request.certificateType) && (usage == null || !usage[2])) {
				continue;
			}
			// checkValidity() throws a CertificateException subclass both for expired and for
			// not-yet-valid certificates, so either kind is skipped.
			if (request.enableExpiryCheck) {
				try {
					cert.checkValidity();
				} catch (CertificateException e) {
					continue;
				}
			}
			// The regex is searched with find() in the issuer's RFC 2253 name, so "Signer" matches
			// any issuer containing it. null disables the filter, and an empty regex matches every
			// issuer.
			if (request.regexFilterIssuerName == null || Pattern.compile(request.regexFilterIssuerName)
					.matcher(cert.getIssuerX500Principal().getName()).find()) {
				aliases.add(alias);
			}
		}
		if (aliases.isEmpty()) {
			System.out.println("No certificate found");
			return null;
		}
		// With exactly one candidate, no dialog is shown. With several, the first is preselected,
		// and cancelling returns null.
		Object alias = aliases.get(0);
		if (aliases.size() > 1) {
			alias = JOptionPane.showInputDialog(response.applet, "Select a certificate", "Certificate",
					JOptionPane.QUESTION_MESSAGE, null, aliases.toArray(), alias);
			if (alias == null) {
				return null;
			}
		}
		return (KeyStore.PrivateKeyEntry) keyStore.getEntry((String) alias, new KeyStore.PasswordProtection(pin));
	}

	/**
	 * Splits the data on the concatenator, encrypts (to Base64) or decrypts (to
	 * UTF-8 text) each item, and joins the results with the concatenator.
	 */
	private String items(String data, int mode, Key key) throws Exception {
		// One cipher instance is reused for every item, and each doFinal resets it for the next.
		Cipher cipher = cipher(mode, key);
		List<String> results = new ArrayList<String>();
		// Pattern.quote makes the concatenator literal, and limit -1 keeps empty items. For
		// example, "testing~test~~tt" gives four items, and the empty one still encrypts to a full
		// block and joins back in place.
		for (String item : data.split(Pattern.quote(request.concatenator), -1)) {
			results.add(mode == Cipher.ENCRYPT_MODE
					? Base64.getEncoder().encodeToString(cipher.doFinal(item.getBytes("UTF-8")))
					: new String(cipher.doFinal(Base64.getDecoder().decode(item)), "UTF-8"));
		}
		return String.join(request.concatenator, results);
	}

	/**
	 * AES/ECB/PKCS5Padding for a symmetric key, RSA/ECB/PKCS1Padding otherwise.
	 */
	private static Cipher cipher(int mode, Key key) throws Exception {
		// aesKey() returns a SecretKeySpec, which is a SecretKey and so selects AES. Public and
		// private RSA keys select RSA.
		Cipher cipher = Cipher.getInstance(key instanceof SecretKey ? "AES/ECB/PKCS5Padding" : "RSA/ECB/PKCS1Padding");
		cipher.init(mode, key);
		return cipher;
	}

	private static Key aesKey(String key) throws Exception {
		// The key bytes are the UTF-8 text itself, not decoded hex or Base64, so 32 characters
		// give a 32-byte key. Lengths other than 16, 24 or 32 bytes fail at cipher init.
		return new SecretKeySpec(key.getBytes("UTF-8"), "AES");
	}

	/**
	 * The public key of the Base64 DER certificate in certPbKey.
	 */
	private PublicKey recipientKey() throws Exception {
		return CertificateFactory.getInstance("X.509")
				.generateCertificate(new ByteArrayInputStream(Base64.getDecoder().decode(request.certPbKey)))
				.getPublicKey();
	}

	private String sign(KeyStore.PrivateKeyEntry entry, X509Certificate cert) throws Exception {
		CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
		// There is one SHA256withRSA signer, so a non-RSA key fails here. The signer's certificate
		// is embedded so that a verifier needs no other certificate.
		generator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder()
				.build()).build(new JcaContentSignerBuilder("SHA256withRSA").build(entry.getPrivateKey()), cert));
		generator.addCertificates(new JcaCertStore(Collections.singletonList(cert)));
		byte[] data = request.tbsEncDec.getBytes("UTF-8");
		// Only signaturetype "detached", in any case, leaves the content out. Any other value,
		// null included, encapsulates it.
		boolean encapsulate = !"detached".equalsIgnoreCase(request.signaturetype);
		return Base64.getEncoder().encodeToString(
				generator.generate(new CMSProcessableByteArray(data), encapsulate).getEncoded("DER"));
	}

	private void fillSignerDetails(X509Certificate cert) throws Exception {
		byte[] der = cert.getEncoded();
		// publicKey holds the whole DER certificate in Base64, not only the key, so it can be
		// parsed back as a certificate.
		response.publicKey = Base64.getEncoder().encodeToString(der);
		response.commonName = commonName(cert.getSubjectX500Principal().getName());
		response.issuerCommonName = commonName(cert.getIssuerX500Principal().getName());
		// Uppercase hex with no leading zeros, so serial 255 gives "FF".
		response.serialNumber = cert.getSerialNumber().toString(16).toUpperCase();
		response.subjectDN = cert.getSubjectX500Principal().getName();
		// The date is formatted in the JVM default time zone, so near midnight the day can differ
		// from the UTC notAfter.
		response.expiryDate = new SimpleDateFormat("dd/MM/yyyy").format(cert.getNotAfter());
		// SHA-1 gives 20 bytes, which is always 40 uppercase hex characters.
		response.thumbPrint = Hex.toHexString(MessageDigest.getInstance("SHA-1").digest(der)).toUpperCase();
		List<String> names = new ArrayList<String>();
		boolean[] usage = cert.getKeyUsage();
		// Bits beyond the nine named usages are ignored, and a missing extension gives an empty
		// string. For example, bits 0 and 1 give "digitalSignature,nonRepudiation".
		for (int i = 0; usage != null && i < usage.length && i < KEY_USAGES.length; i++) {
			if (usage[i]) {
				names.add(KEY_USAGES[i]);
			}
		}
		response.keyusage = String.join(",", names);
	}

	private static String commonName(String dn) throws Exception {
		// getRdns() lists RDNs from rightmost to leftmost, so for a DN with several CNs the last
		// written one is returned. When there is none, the result is null.
		for (Rdn rdn : new LdapName(dn).getRdns()) {
			if (rdn.getType().equalsIgnoreCase("CN")) {
				return rdn.getValue().toString();
			}
		}
		return null;
	}
}
