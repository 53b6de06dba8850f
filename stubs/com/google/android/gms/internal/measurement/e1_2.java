package com.google.android.gms.internal.measurement;

import android.widget.EditText;

/** Stand-in for androidx EmojiEditTextHelper (R8 placed it here): the helper of one edit field. */
public final class e1_2 {
    public final EditText editText;

    public e1_2(EditText editText) {
        this.editText = editText;
    }
}
