package com.jalvivio.utils;

import android.nfc.FormatException;
import android.nfc.NdefRecord;
import android.nfc.Tag;
import android.nfc.tech.Ndef;

import java.io.IOException;

public class NfcUtils {


    public static String byteArrayToHexString(byte[] bytes) {
        final String HEXES = "0123456789ABCDEF";
        final StringBuilder hex = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            hex.append(HEXES.charAt((bytes[i] >> 4 & 0x0F)))
                    .append(HEXES.charAt((bytes[i] & 0x0F)));
        }
        return hex.toString();
    }

    public static String extractionPayload(NdefRecord[] ndefMsgs) {
        NdefRecord ndefRecord = ndefMsgs[0];
        String payLoad = new String(ndefRecord.getPayload());

        if (payLoad.length() > 3 && payLoad.startsWith("\u0002en")) {
            payLoad = payLoad.substring(3);
        }

        return payLoad;
    }

    public static String extractionPayload(Tag tag) throws FormatException, IOException {
        Ndef ndef = Ndef.get(tag);
        if (!ndef.isConnected()) {
            ndef.connect();
        }
        String payLoad;
        try {
            payLoad = extractionPayload(ndef.getNdefMessage().getRecords());
        } finally {
            if (ndef.isConnected()) {
                ndef.close();
            }
        }

        Logger.log(Logger.PRIORITY.INFO, "NfcUtils", "tag payload extracted " + payLoad);
        return payLoad;
    }

}
