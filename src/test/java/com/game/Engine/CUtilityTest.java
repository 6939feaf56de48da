package com.game.Engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CUtilityTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** A context whose assets hold only the file `name`, packed as an assets-only APK. */
	private Context withAsset(String name, String text) throws Exception {
		File apk = tmp.newFile("assets.apk");
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
		zip.putNextEntry(new ZipEntry("assets/" + name));
		zip.write(text.getBytes("UTF-8"));
		zip.close();
		final AssetManager assets = new AssetManager();
		assets.addAssetPath(apk.getPath());
		return new ContextWrapper(RuntimeEnvironment.getApplication()) {
			@Override
			public AssetManager getAssets() {
				return assets;
			}
		};
	}

	@Test
	public void attributeFileIsReadIntoItsTable() throws Exception {
		Context context = withAsset("asjad",
				"MIDlet-Name: DaltaLin\r\nSMS-Billing-cucc1:  Mg==,MTA2NjY= \nno attribute\nsmsext1: a:b\n");
		Hashtable table = CUtility.getAttributeTable(context, "asjad");
		assertEquals(3, table.size());
		assertEquals("DaltaLin", table.get("MIDlet-Name"));
		assertEquals("Mg==,MTA2NjY=", table.get("SMS-Billing-cucc1"));
		assertEquals("a:b", table.get("smsext1"));
		// Midlet.getJadInfo loads again while this gives null.
		assertNull(CUtility.getAttributeTable(context, "missing"));
	}

	@Test
	public void base64ValueDecodesIntoItsFields() {
		// As Charge20 reads a China Unicom billing value: r[0] the price, r[1] the code; then a
		// UTF-8 text field and an empty one.
		String[] r = CUtility.Base64.Decode("Mg==, MTA2NjY=,6LSt5Lmw,");
		assertArrayEquals(new String[] { "2", "10666", "购买", "" }, r);
	}
}
