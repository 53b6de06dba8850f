package app.nfc;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;

import com.google.android.material.datepicker.h_2;

import crypto.CryptoProvider;
import crypto.codec.Logger2;

/**
 * The app's NFC entry point: foreground dispatch for the NFC screen, and for each tapped tag a
 * card session and its card type, found by the detectors of the tag's technology.
 */
public final class l_2 {
    /** The role of {@link h_2} that carries the card's APDUs. */
    private static final int TRANSPORT = 0;

    private static l_2 instance;
    private static CardSession session;

    private Activity activity;
    private NfcAdapter adapter;
    private PendingIntent pendingIntent;

    private l_2() {
    }

    public static synchronized l_2 f() {
        if (instance == null) {
            instance = new l_2();
        }
        return instance;
    }

    /** Registers the screen that receives tapped tags. */
    public void i(Activity activity) {
        this.activity = activity;
        this.adapter = NfcAdapter.getDefaultAdapter(activity);
        Intent intent = new Intent(activity, activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        this.pendingIntent = PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_MUTABLE);
    }

    /** Sends tapped tags to the registered screen while it is in front. */
    public void k() {
        if (adapter != null) {
            adapter.enableForegroundDispatch(activity, pendingIntent, null, null);
        }
    }

    public void l() {
        if (adapter != null) {
            adapter.disableForegroundDispatch(activity);
        }
    }

    /** Lets go of the previous tag's session. */
    public static void g() {
        if (session != null && ((h_2) session.transport).k instanceof TagReader) {
            try {
                ((TagReader) ((h_2) session.transport).k).close();
            } catch (RuntimeException ignored) {
                // the tag is gone already
            }
        }
        session = null;
    }

    /**
     * Opens a session with the tag in the intent and runs the detectors of its technology (ISO-DEP:
     * DESFire family, MIFARE Plus; NFC-A: MIFARE Classic/Plus, Ultralight/NTAG, Ultralight AES) in
     * order; the first that recognises the tag gives its type. A detector's refusal propagates.
     */
    public static CardType d(Intent intent) {
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        TagReader reader = new TagReader(tag);
        reader.connect();
        CardSession tagSession = new CardSession();
        tagSession.channel = new Logger2();
        tagSession.transport = new h_2(TRANSPORT, reader);
        tagSession.listener = new CryptoProvider();
        session = tagSession;
        DetectorRegistry registry = new DetectorRegistry();
        if (IsoDep.get(tag) != null) {
            registry.addDetector(new DesfireTypeDetector());
            registry.addDetector(new IsoDepTagDetector());
            registry.addDetector(new PlusCardDetector());
        } else {
            registry.addDetector(new TagTypeDetector());
            registry.addDetector(new TagTypeDetector2());
            registry.addDetector(new StringDecoder());
        }
        for (Object detector : registry.detectors) {
            TagHandler handler = (TagHandler) detector;
            handler.tag = tag;
            CardType type = handler.buildResponse(tagSession);
            if (type != CardType.UNKNOWN && type != CardType.UNSUPPORTED) {
                return type;
            }
        }
        return CardType.UNKNOWN;
    }

    /** The session of the tag tapped last. */
    public static CardSession e() {
        return session;
    }
}
