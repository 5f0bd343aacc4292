/*
 * Tests the applet end to end against a PKCS12 store that a shell script builds once in a
 * temporary folder. System properties point the keystore, the pin and the file folder there, so
 * every action reads that store and confines files to that folder. Each test drives applet.open()
 * through one helper and checks the applet's getters. Together they verify CMS signatures with
 * Bouncy Castle, round-trip RSA and AES encryption, and check file reads, hashes, status codes and
 * folder confinement.
 */
package emas;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;

import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.util.encoders.Hex;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WebsignerAppletTest {

	@TempDir
	static Path dir;

	WebsignerApplet applet = new WebsignerApplet();

	@BeforeAll
	static void makeStore() throws Exception {
		String store = dir.resolve("store.p12").toString();
		// The script must exit 0. The assertions expect a certificate with CN "Test Signer" whose
		// issuer contains "Signer", and a self-issued "Test Encryption" certificate whose only key
		// usage is keyEncipherment.
		assertEquals(0, new ProcessBuilder("sh", "stubs/make-keystore.sh", store).inheritIO().start().waitFor());
		System.setProperty("websigner.keystore", store);
		System.setProperty("websigner.pin", "changeit");
		System.setProperty("websigner.folder", dir.toString());
	}

	/**
	 * The helper fixes the seventh and eighth arguments of open() to "~" and true for every call.
	 */
	void open(String data, String action, String keys, String cert, String file, String type, String regex,
			String signatureType) {
		applet.open(data, action, keys, cert, file, type, "~", true, regex, signatureType);
	}

	@Test
	void signsDetachedAndAttachedWithTheOnlyCertificateLeftByTheFilters() throws Exception {
		for (String type : new String[] { "detached", "attached" }) {
			byte[] data = ("data " + type).getBytes(StandardCharsets.UTF_8);
			// The issuer regex "Signer" must leave a single certificate, since several would open
			// a selection dialog.
			open(new String(data, StandardCharsets.UTF_8), "sign", "", "", "", null, "Signer", type);
			byte[] der = Base64.getDecoder().decode(applet.getGeneratedSignature());
			// A detached signature needs the content supplied again to rebuild CMSSignedData,
			// while an attached one carries it.
			CMSSignedData signed = type.equals("detached") ? new CMSSignedData(new CMSProcessableByteArray(data), der)
					: new CMSSignedData(der);
			assertArrayEquals(data, (byte[]) signed.getSignedContent().getContent());
			// Parsing the DER alone yields content only for an attached signature.
			assertEquals(type.equals("attached"), new CMSSignedData(der).getSignedContent() != null);
			X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(
					new ByteArrayInputStream(Base64.getDecoder().decode(applet.getGeneratedPublicKey())));
			SignerInformation signer = signed.getSignerInfos().getSigners().iterator().next();
			assertTrue(signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(cert)));
			assertEquals("Test Signer", applet.getCommonNameOfSigner());
		}
	}

	@Test
	void othercerGivesTheEncryptionCertificatesDetailsAndNoSignature() {
		// Type EN keeps only the encryption certificate, and othercer fills in its details without
		// signing.
		open("test", "othercer", null, null, null, "EN", "", "detached");
		assertNull(applet.getGeneratedSignature());
		assertEquals("Test Encryption", applet.getCommonNameOfSigner());
		assertEquals("Test Encryption", applet.getIssuerCommonNameOfSigner());
		assertEquals("CN=Test Encryption", applet.getSubjectDNOfSigner());
		assertEquals("keyEncipherment", applet.getKeyUsage());
		assertEquals(40, applet.getThumbPrint().length());
	}

	@Test
	void aRegexThatMatchesNoIssuerLeavesTheResultsNull() {
		// No issuer contains "Nobody", so no entry is chosen and neither field is set.
		open("test", "sign", "", "", "", null, "Nobody", "detached");
		assertNull(applet.getGeneratedSignature());
		assertNull(applet.getGeneratedPublicKey());
	}

	@Test
	void encryptsToTheEncryptionCertificateAndDecryptsBack() {
		String key = "da7865e07fe9d6da879909502df9de21";
		open("test", "othercer", null, null, null, "EN", "", "detached");
		String cert = applet.getGeneratedPublicKey();
		// The key text travels in the file-name argument and the certificate in the certificate
		// argument, matching how encrypt reads them.
		open("2500~alex~getlast", "encrypt", null, cert, key, "EN", "", "detached");
		String data = applet.getEncryptedFile();
		// The RSA-wrapped key is decrypted with the private key of the encryption certificate,
		// which type EN selects.
		open("test", "decrypt", applet.getEncryptedSymKey(), "", "", "EN", "", "detached");
		assertEquals(key, applet.getDecryptedSymKeys());
		open(data, "decrypt_data", key, "", "", "", "", "detached");
		assertEquals("2500~alex~getlast", applet.getDecryptedData());
		// Replacing 'd' with 'e' keeps the key length, so the cipher initializes and only the
		// decryption itself can reject the wrong key.
		open(data, "decrypt_data", key.replace('d', 'e'), "", "", "", "", "detached");
		assertNull(applet.getDecryptedData());

		// The empty item between "~~" has to survive the split and the join for the text to
		// round-trip.
		open("testing~test~~tt", "asymmetric_encrypt", "", cert, null, "EN", "", "detached");
		open("test", "asymmetric_decrypt", applet.getGeneratedAsymmetricKey(), "", "", "EN", "", "detached");
		assertEquals("testing~test~~tt", applet.getDecryptedData());
	}

	@Test
	void fileActionsReadHashEncryptAndWriteFiles() throws Exception {
		byte[] bytes = { 0, 1, 2, (byte) 255, 'x' };
		Path file = Files.write(dir.resolve("data.bin"), bytes);
		// An absolute path inside the temporary folder passes the folder check, because it still
		// lies under the folder after resolving.
		open("", "file", "", "", file.toString(), "", "", "detached");
		assertEquals(file.toAbsolutePath().toString(), applet.getFilePathAsString());
		assertEquals("5", applet.getSizeOfTheFile());
		String base64 = Base64.getEncoder().encodeToString(bytes);
		assertEquals(base64, applet.getGeneratedStreamFromFile());
		assertEquals(Hex.toHexString(MessageDigest.getInstance("SHA-256").digest(bytes)),
				applet.getGeneratedHashFromFile());

		String key = "0123456789abcdef0123456789abcdef";
		// The ciphertext is written over the file and then decrypted from disk, so the round trip
		// goes through the file.
		open("", "encrypt_file", key, "", file.toString(), "", "", "detached");
		Files.write(file, applet.getEncryptedBytearray());
		open("", "decrypt_file", key, "", file.toString(), "", "", "detached");
		assertArrayEquals(bytes, applet.getDecryptedBytearray());

		String copy = dir.resolve("copy.bin").toString();
		assertEquals(1, applet.openfile("write", copy, base64));
		assertEquals(1, applet.openfile("read", copy, null));
		assertEquals(base64, applet.getFiledata());
		// A missing file makes read fail, so the status is 0 both in the return value and in
		// getFilestatus().
		assertEquals(0, applet.openfile("read", dir.resolve("missing").toString(), null));
		assertEquals(0, applet.getFilestatus());
		// After normalization, ".." leaves the folder, so the write is refused and no file is
		// created.
		String outside = dir.resolve("../outside.bin").toString();
		assertEquals(0, applet.openfile("write", outside, base64));
		assertFalse(Files.exists(Paths.get(outside)));
	}

	@Test
	void simpleDateCheckIsPastItsEndDate() {
		assertFalse(applet.SimpleDateCheck());
	}
}
