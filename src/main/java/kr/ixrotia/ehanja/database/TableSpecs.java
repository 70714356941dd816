/*
 * Resolves each TableType to its spec, a comma-separated list of a table name followed by column
 * names, by decrypting a stored Base64 string with SignatureCipher. getColumns first maps a type
 * through aliases so that related types share one spec, then decrypts it and caches the split
 * array. QueryFactory and EhanjaProvider read these arrays by position, so the entry order within
 * each spec is part of the contract.
 */
package kr.ixrotia.ehanja.database;

import static kr.ixrotia.ehanja.model.TableType.*;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import app.crypto.SignatureCipher;
import kr.ixrotia.ehanja.model.TableType;

public class TableSpecs {

    /**
     * Encrypted spec per base table type; derived types have no entry here and are reached through
     * aliases.
     */
    private static Map<TableType, String> keys = new HashMap<>();
    /**
     * Split specs keyed by the type's name string and filled on first use; an aliased type is
     * cached under its own name, so a shared spec is decrypted once for each type that requests
     * it.
     */
    private static Map<String, String[]> columnCache;
    /**
     * Maps a derived type to the type whose spec it reuses; for example, WDWORD reads the FTSWORD
     * spec.
     */
    private static Map<TableType, TableType> aliases;

    static {
        keys.put(HALIKE,"qLNXzDUS5CnOvLEHfi405WspIQyxDGpcIKWWMyT33lg=");
        keys.put(HBUSU,"AyiMZyWqiRBta96qKJOoDOCZJFWONP1d/kl9e5yPb308V7wBPBnuEHIeOaDKlBtcf2D6d0asUdpMIS/v7rKoAA==");
        keys.put(HBUSUALIKE,"izy9MTaPmpLaUgjR9EGJa9GWr/NQ9S/xLYACqA4qDEI=");
        keys.put(HCUR,"0GvpKmzP6rPC9TdbCUhTqfzfrAjnXf+9kXaqmj6WipfCw+iUinO5niIdu+/fKCiuDZoLkwKlVCxNNwhD+lr25w==");
        keys.put(HLAW,"e2zyoQOsTAbfjuzDgqg2njOudspJ8f5l4hhrrbAgpZ4+zJYWRNwZYaQHoF7nIqNk");
        keys.put(HROOT,"eZXUFy6Q+i9YU4gMUk83ToPSPbJaOGo5ydwo5PrMNHo=");
        keys.put(HROOTV,"/qaN8/wGTaPwrmeSmGIoX3aEWO1nQPus5TOaTyzCdSs=");
        keys.put(HSCHOOL,"jPd3EwBYcPa69VYShzWd+FtrEJU1JLG9/bsLZgNogZY51pOAUv7pUYKiT3z6fhfKU/iSjtnhiwNmqO54pJ2i7LYDADQeXonO1NQr+NbhoQAvn0An18auqWmiaIE8V+m5");
        keys.put(HSCHOOLCOM,"9U7Fp8tBN2tdy74bZ3mN5M9/9HgHF7chr8MkeTnLCPbYnO5ttFrwE6p0GCysZ+KYHxnEEJ58kqNNOS+TFsJ37MgT+Lrb0pbpeCU7GJfjpaVe7BPDgSzwO+Aw07+xSoCh");
        keys.put(HTHEORY,"6XwpA7o59tU8a+1C+DJ5Fc/x315xfBOGV6UUigW78pE=");
        keys.put(HWORD,"alDHs2iDSItMtMzNVsGhXlcaKcwf5uC8dw04tqhS6xOKkdjyaXXlft1FUsXPLGTFZ3nIlVznTmcr0QBNhVpzZ6Pm3sW6CceKA+LgK1NSh0c=");
        keys.put(HWORDV,"Es7okK9yG5LaO58Wf4JaCA==");
        keys.put(HWORDVM,"HSyM7gOsI+ck0+R3tyrHFut5U5uVGbmHsyU+ewDwYx8=");
        keys.put(HWORDKEY,"w8s40Hvk3Uavfpnnsuzgs2AsyHTVw+yoxs9ozpMp2oE=");
        keys.put(IMGDATA,"tdyMWxLimoKhlaPav0dqtXhmZxLO4+ygM5gaSBBshT0=");
        keys.put(ICOURT,"CxBGDiI5dJIXDGJI8qZbIw3i8eFelfTzIM4iB6MW6oo=");

        keys.put(NOGLYPH,"lFR5ZMcUc2pgSZTcwIQF4A==");
        keys.put(SRCHSHP,"4L2AUDWIPqoQnU1ab2AjaA==");
        keys.put(SRCHSND,"1KrPQWFBqTsqWt8VJf/7NW9AYnSbL/jaGF3NTGijYVQ=");
        keys.put(SRCHWDCR,"TD8DuPSxpSODZL8P7+aG9w3i8eFelfTzIM4iB6MW6oo=");
        keys.put(SRCHWDKEY,"cuIjJW6KCS5Y9CNboBvYyDbBvZPXDPLZ/gsbKhRNnvQ=");

        keys.put(FTSNATJA,"y5MePwleWKDyWoTM5XfMAV/C7WS2AdArJkdYbSXIjT+ldy/0e2g2CnjaoW4EaUsHNC0S+9qrcWl4aYE5Msa0r9x15LBZQ5NIqTmOTbj05A60GoXY3XSMe2ts6KyGbkRuRHhdRUprWPC2MRwFj6Fnpw==");
        keys.put(FTSWORD, "BA8VxUzQFQak4+76yj+odhtPidLMqx1U9JL5jnGw1Jrw38asttfXilF2TcDRuodyKjfHImGM4AHV2BJvkLZ14AaZTjO4+MJ8oyNVleAt42KsCegkq0wboz9eaTAWpqb2SIbluT9knUHNeZ7n1SMN8g==");
        keys.put(HSHAPE,"VavB7L6aMBcOd77FHdS6rj1lBYwTWiQfTTxrwCgkV+I=");
        keys.put(HTOTAL, "hvAbFGKzTJSy8PeUxCPkeA==");
        keys.put(SRCHTOTAL, "mCrfdz2yv2FBlFDg9SpGapj77/MLu/aw+ggYrKPqGMI=");

        keys.put(HLENGTH, "lZ5nWy4adjAP3LXG2yIyYTGqCZ79v7EJLJ/HfjtrGvA+zJYWRNwZYaQHoF7nIqNk");

        aliases = new HashMap<TableType, TableType>();
        aliases.put(HNAMEPIECE, HSCHOOL);
        aliases.put(WDWORDPIECE, HSCHOOL);
        aliases.put(WDWORD, FTSWORD);
        aliases.put(HANJA_BITMAP, IMGDATA);
        aliases.put(NOGLYPH_CHKHSCHOOL, HSCHOOL);
        aliases.put(COUNT_HSCHOOL, HSCHOOL);

        columnCache = new HashMap<String, String[]>();
    }

    public static ArrayList<String> listColumns(Context ctx, TableType key) {
        // Copies into a new ArrayList so that callers can remove entries, as QueryFactory removes
        // the table name, without altering the cached array.
        return new ArrayList<String>(Arrays.asList(getColumns(ctx, key)));
    }

    public static String[] getColumns(Context context, TableType tableKey) {
        String[] result = columnCache.get(tableKey.toString());
        if (result == null) {
            String keyObj;
            String payload = null;
            // An alias takes precedence over any direct key for the same type.
            keyObj = aliases.get(tableKey) == null
                ? keys.get(tableKey)
                : keys.get(aliases.get(tableKey));
            if (keyObj != null)
                payload = SignatureCipher.decryptBase64(context,keyObj);

            if (payload != null)
            result = payload.split(",");
            if (result != null)
            columnCache.put(tableKey.toString(), result);
        }
        // Reached when the type has no key of its own or through an alias, or when decryption
        // returned null; nothing is cached then, so each later call tries again.
        if (result == null) {
            throw new IllegalStateException("JaTB : " + tableKey.toString() + " is not defined");
        }
        return result;
    }

}
