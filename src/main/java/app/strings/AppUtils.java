/*
 * Sets up static state once when the class loads: it fills a character buffer through TextDecoder,
 * makes several Android framework calls, and derives checksum from seed.
 */
package app.strings;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import text.TextDecoder;

public abstract class AppUtils extends ModuleWriter {

	public static int seed = 1;

	public static int checksum;

	static {
		initStrings();
		TextUtils.indexOf( "", "" );
		ViewConfiguration.getScrollBarFadeDuration();
		View.resolveSize( 0, 0 );
		// With seed at 1, this gives (1 + 85) % 128 = 86.
		checksum = ( seed + 85 ) % 0x80;
	}

	public static void initStrings() {
		char[] source = new char[ 4341 ];
		TextDecoder.decode( "", "ISO-8859-1", source, 0, source.length );
	}

}
