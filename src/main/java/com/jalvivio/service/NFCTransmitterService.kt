/*
 * Answers an NFC reader's APDU commands with a single NDEF text message, acting as a tag through
 * Android host card emulation. processCommandApdu matches each incoming command against fixed byte
 * sequences in turn. Select commands get the success status, the capability container read gets a
 * fixed response, and read-binary commands get slices of the message prefixed with its two-byte
 * length. The message starts as a default text record and is replaced whenever onStartCommand
 * receives an "ndefMessage" extra, which rebuilds NDEF_URI, NDEF_URI_BYTES and NDEF_URI_LEN
 * together. READ_CAPABILITY_CONTAINER_CHECK is the only state kept between commands, and NDEF
 * reads and onDeactivated reset it.
 */
package com.jalvivio.service

import android.content.Intent
import android.nfc.NdefMessage
import android.nfc.NdefRecord
import android.nfc.cardemulation.HostApduService
import android.os.Bundle
import com.jalvivio.utils.Logger
import com.jalvivio.utils.Logger.PRIORITY
import java.io.UnsupportedEncodingException
import java.math.BigInteger
import java.util.Arrays

class NFCTransmitterService : HostApduService() {
    private val _tag: String = "NFCTransmitterService"
    /**
     * Set after the capability container is served. Repeated identical reads then get A_ERROR
     * until an NDEF read or deactivation clears the flag.
     */
    private var READ_CAPABILITY_CONTAINER_CHECK = false


    /**
     * Compared byte for byte with the whole incoming command, so one extra or missing byte fails
     * the match.
     */
    private val APDU_SELECT = byteArrayOf(
        0x00.toByte(), // CLA Class
        0xA4.toByte(), // INS Instruction
        0x04.toByte(), // P1  Parameter 1
        0x00.toByte(), // P2  Parameter 2
        0x07.toByte(), // Length
        0xD2.toByte(),
        0x76.toByte(),
        0x00.toByte(),
        0x00.toByte(),
        0x85.toByte(),
        0x01.toByte(),
        0x01.toByte(),
        0x00.toByte()  //Le
    )
    private val CAPABILITY_CONTAINER_OK = byteArrayOf(
        0x00.toByte(), // CLA Class
        0xa4.toByte(), // INS Instruction
        0x00.toByte(), // P1  Parameter 1
        0x0c.toByte(), // P2  Parameter 2
        0x02.toByte(), // Lc Field
        0xe1.toByte(),
        0x03.toByte()
    )
    private val READ_CAPABILITY_CONTAINER = byteArrayOf(
        0x00.toByte(), // CLA Class
        0xb0.toByte(), // INS Instruction
        0x00.toByte(), // P1  Parameter 1
        0x00.toByte(), // P2  Parameter 2
        0x0f.toByte()  //Le
    )
    /**
     * Returned as it stands. It ends with the same two status bytes as A_OKAY.
     */
    private val READ_CAPABILITY_CONTAINER_RESPONSE = byteArrayOf(
        0x00.toByte(),
        0x11.toByte(),
        0x20.toByte(),
        0xff.toByte(),
        0xff.toByte(),
        0xff.toByte(),
        0xff.toByte(),
        0x04.toByte(),
        0x06.toByte(),
        0xe1.toByte(),
        0x04.toByte(),
        0xff.toByte(),
        0xfe.toByte(),
        0x00.toByte(),
        0xff.toByte(),
        0x90.toByte(),
        0x00.toByte()
    )
    private val NDEF_SELECT_OK = byteArrayOf(
        0x00.toByte(), // CLA Class
        0xa4.toByte(), // INS Instruction
        0x00.toByte(), // P1  Parameter 1
        0x0c.toByte(), // P2  Parameter 2
        0x02.toByte(), // Lc Field
        0xe1.toByte(),
        0x04.toByte()
    )
    /**
     * Only a two-byte prefix. processCommandApdu matches the start of any read-binary command of
     * five or more bytes against it.
     */
    private val NDEF_READ_BINARY = byteArrayOf(
        0x00.toByte(), // Class
        0xb0.toByte() // Instruction
    )

    /**
     * The exact command asking for two bytes at offset zero, which is answered with NDEF_URI_LEN
     * alone.
     */
    private val NDEF_READ_BINARY_NLEN = byteArrayOf(
        0x00.toByte(), // Class
        0xb0.toByte(), // Instruction
        0x00.toByte(), // Parameter 1
        0x00.toByte(), // Parameter 2
        0x02.toByte()
    )

    private val A_OKAY = byteArrayOf(
        0x90.toByte(), // SW1	Status byte 1 - Command processing status
        0x00.toByte()  // SW2	Status byte 2 - Command processing qualifier
    )

    private val A_ERROR = byteArrayOf(
        0x6A.toByte(), // SW1	Status byte 1 - Command processing status
        0x82.toByte()  // SW2	Status byte 2 - Command processing qualifier
    )

    /**
     * Declared before NDEF_URI because property initializers run in declaration order, and the
     * record built there needs this id.
     */
    private val NDEF_ID = byteArrayOf( 0xe1.toByte(), 0x04.toByte() )
    private var NDEF_URI = NdefMessage(createTextRecord("en", "Ciao, come va?", NDEF_ID))

    private var NDEF_URI_BYTES = NDEF_URI.toByteArray()

    /**
     * Two-byte big-endian length of NDEF_URI_BYTES. For example, 20 bytes gives the BigInteger
     * bytes [0x14], which are padded to [0x00, 0x14].
     */
    private var NDEF_URI_LEN: ByteArray = fillByteArrayToFixedDimension(BigInteger.valueOf(NDEF_URI_BYTES.size.toLong()).toByteArray(), 2)


    /**
     * Prepends one zero byte per recursive call until the size matches, which leaves the
     * big-endian value unchanged. With fixedSize 2, [0x14] becomes [0x00, 0x14], and an array
     * already of that size is returned as it is.
     */
    fun fillByteArrayToFixedDimension(array: ByteArray, fixedSize: Int): ByteArray {
        if (array.size == fixedSize) {
            return array
        }
        val leadingZero = byteArrayOf(0)
        val rv = ByteArray(array.size + 1)
        System.arraycopy(leadingZero, 0, rv, 0, 1)
        System.arraycopy(array, 0, rv, 1, array.size)
        return fillByteArrayToFixedDimension(rv, fixedSize)
    }

    /**
     * Every path returns START_STICKY. Without an intent or an "ndefMessage" extra, the current
     * message stays. Otherwise the three fields are rebuilt in this order because each one is
     * derived from the one before.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if(intent == null)
            return START_STICKY
        if(null == intent.getStringExtra("ndefMessage"))
            return START_STICKY
        val ndefMessage = intent.getStringExtra("ndefMessage")
        NDEF_URI = NdefMessage(
            if(null != ndefMessage)
                createTextRecord("en", ndefMessage, NDEF_ID) else null
        )

        NDEF_URI_BYTES = NDEF_URI.toByteArray()
        NDEF_URI_LEN = BigInteger.valueOf(NDEF_URI_BYTES.size.toLong()).toByteArray()
        NDEF_URI_LEN = fillByteArrayToFixedDimension(NDEF_URI_LEN, 2)
        Logger.log(PRIORITY.INFO, _tag, "onStartCommand() | NDEF" + NDEF_URI)
        return START_STICKY
    }

    /**
     * Builds a text record payload from a status byte holding the language code length in its low
     * six bits, then the ASCII language code, then the UTF-8 text. For "en" and "Hi" the payload
     * is [0x02, 'e', 'n', 'H', 'i'], five bytes.
     */
    fun createTextRecord(language: String, text: String, id: ByteArray): NdefRecord {
        val languageBytes: ByteArray
        val textBytes: ByteArray
        try {
            languageBytes = language.toByteArray(charset("US-ASCII"))
            textBytes = text.toByteArray(charset("UTF-8"))
        } catch (e: UnsupportedEncodingException) {
            throw AssertionError(e)
        }

        // Masking with 0x3F keeps the length within the six bits of the status byte. The same
        // masked size is used for the array, the status byte and both copy offsets.
        val recordPayload = ByteArray(1 + (languageBytes.size and 0x3F) + textBytes.size)

        // Set status byte (see NDEF spec for actual bits)
        recordPayload[0] = (languageBytes.size and 0x3F).toByte()

        // Copy the language code and text
        System.arraycopy(languageBytes, 0, recordPayload, 1, languageBytes.size and 0x3F)
        System.arraycopy(textBytes, 0, recordPayload, 1 + (languageBytes.size and 0x3F), textBytes.size)

        val rv = NdefRecord(
            NdefRecord.TNF_WELL_KNOWN,
            NdefRecord.RTD_TEXT,
            id,
            recordPayload
        )

        return rv
    }

    /**
     * Checks run in a fixed order and the first match answers. Anything left unmatched gets
     * A_ERROR.
     */
    override fun processCommandApdu(commandApdu: ByteArray, extras: Bundle?): ByteArray {
        Logger.log(PRIORITY.INFO, _tag, "processCommandApdu() | incoming commandApdu: " + toHex(commandApdu))

        if (Arrays.equals(APDU_SELECT, commandApdu)) {
            Logger.log(PRIORITY.INFO, _tag, "APDU_SELECT triggered. Our Response: " + toHex(A_OKAY))
            return A_OKAY
        }
        if (Arrays.equals(CAPABILITY_CONTAINER_OK, commandApdu)) {
            Logger.log(PRIORITY.INFO, _tag, "CAPABILITY_CONTAINER_OK triggered. Our Response: " + toHex(A_OKAY))
            return A_OKAY
        }
        // When the flag is already set, this same five-byte command starts with 00 B0 and so falls
        // through to the generic read-binary branch below. There it is answered as a read of the
        // length-prefixed NDEF data at offset 0.
        if (Arrays.equals(READ_CAPABILITY_CONTAINER, commandApdu) && !READ_CAPABILITY_CONTAINER_CHECK) {
            Logger.log(PRIORITY.INFO, _tag, "READ_CAPABILITY_CONTAINER triggered. Our Response: " + toHex(READ_CAPABILITY_CONTAINER_RESPONSE))
            READ_CAPABILITY_CONTAINER_CHECK = true
            return READ_CAPABILITY_CONTAINER_RESPONSE
        }
        if (Arrays.equals(NDEF_SELECT_OK, commandApdu)) {
            Logger.log(PRIORITY.INFO, _tag, "NDEF_SELECT_OK triggered. Our Response: " + toHex(A_OKAY))
            return A_OKAY
        }
        if (Arrays.equals(NDEF_READ_BINARY_NLEN, commandApdu)) {
            val response = ByteArray(NDEF_URI_LEN.size + A_OKAY.size)
            System.arraycopy(NDEF_URI_LEN, 0, response, 0, NDEF_URI_LEN.size)
            System.arraycopy(A_OKAY, 0, response, NDEF_URI_LEN.size, A_OKAY.size)
            Logger.log(PRIORITY.INFO, _tag, "NDEF_READ_BINARY_NLEN triggered. Our Response: " + toHex(response))
            // Reading the NDEF length clears the flag, so a later capability container read is
            // served again.
            READ_CAPABILITY_CONTAINER_CHECK = false
            return response
        }
        // Reads from a buffer of NDEF_URI_LEN followed by NDEF_URI_BYTES, so offsets count the
        // two-byte length prefix.
        if (commandApdu.size >= 5 && Arrays.equals(commandApdu.sliceArray(0..1), NDEF_READ_BINARY)) {
            // P1 and P2 are read through hex as a big-endian offset, so bytes 00 0F give 15. The
            // Le byte also parses unsigned, so 0xFF gives 255.
            val offset: Int = toHex(commandApdu.sliceArray(2..3)).toInt(16)
            var le: Int = toHex(commandApdu.sliceArray(4..4)).toInt(16)
            val response = ByteArray(NDEF_URI_LEN.size + NDEF_URI_BYTES.size)
            System.arraycopy(NDEF_URI_LEN, 0, response, 0, NDEF_URI_LEN.size)

            System.arraycopy(NDEF_URI_BYTES, 0, response, NDEF_URI_LEN.size, NDEF_URI_BYTES.size)
            Logger.log(PRIORITY.INFO, _tag, "NDEF_READ_BINARY triggered. Full data: " + toHex(response))
            var message = "READ_BINARY - OFFSET: $offset - LEN: $le"
            Logger.log(PRIORITY.INFO, _tag, message)
            // An offset equal to the buffer size passes this check and yields an empty slice, so
            // the reply is just the status bytes.
            if (offset > response.size) {
                Logger.log(PRIORITY.INFO, _tag, "NDEF_READ_BINARY offset out of range. Our Response: " + toHex(A_ERROR))
                return A_ERROR
            }
            val slice = response.sliceArray(offset..response.size - 1)
            // Le is clamped to what remains. With a 22-byte buffer, offset 20 and Le 15, only 2
            // bytes are left, giving a 4-byte reply including the status.
            if (slice.size <= le){
                le = slice.size
            }
            val responseBinary = ByteArray(A_OKAY.size + le)
            System.arraycopy(slice, 0, responseBinary, 0, le)
            System.arraycopy(A_OKAY, 0, responseBinary, le, A_OKAY.size)
            Logger.log(PRIORITY.INFO, _tag, "NDEF_READ_BINARY triggered. Our Response: " + toHex(responseBinary))
            READ_CAPABILITY_CONTAINER_CHECK = false
            return responseBinary
        }
        Logger.log(PRIORITY.INFO, _tag, "processCommandApdu() | I don't know what's going on!!!")
        return A_ERROR
    }

    private val HEX_CHARS = "0123456789ABCDEF".toCharArray()
    /**
     * Writes two uppercase hex digits per byte, so 0xA4 gives "A4". Masking drops the sign
     * extension that toInt adds to negative bytes.
     */
    fun toHex(bytes: ByteArray): String {
        val result = StringBuffer()
        for (b in bytes) {
            result.append(HEX_CHARS[(b.toInt() and 0xf0) ushr 4])
            result.append(HEX_CHARS[b.toInt() and 0x0f])
        }
        return result.toString()
    }

    /**
     * When the link is lost or another application is selected, the flag is cleared so the next
     * session can read the capability container again.
     */
    override fun onDeactivated(reason: Int) {
        Logger.log(PRIORITY.INFO, _tag, "onDeactivated() Fired! Reason: $reason")
        READ_CAPABILITY_CONTAINER_CHECK = false
    }

}
