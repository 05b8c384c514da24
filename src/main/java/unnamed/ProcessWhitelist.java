/*
 * Holds package names loaded from one PrefStore string, split by a decoded separator, and reports
 * the first of them that is installed on the device. getInstance lazily creates a single shared
 * instance with double-checked locking on the volatile field. setProcessNames replaces the
 * in-memory list and rewrites the stored string only when the new list differs from the old one.
 */
package unnamed;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

public class ProcessWhitelist {
    private static volatile ProcessWhitelist instance;

    private PrefStore store = new PrefStore(SdkCore.getAppContext(), StringDecoder.decode(new byte[]{},new byte[]{}));
    /**
     * Stays null when nothing was stored; Arrays.asList yields a fixed-size list backed by the
     * split array.
     */
    private List<String> processNames;

    public static ProcessWhitelist getInstance() {
        if(instance == null) {
            synchronized (ProcessWhitelist.class) {
                if(instance == null) {
                    instance = new ProcessWhitelist();
                }
            }
        }

        return instance;
    }


    public ProcessWhitelist() {
        String storedNames = store.getString(StringDecoder.decode(new byte[]{},new byte[]{}));
        if(!TextUtils.isEmpty(storedNames)) {
            processNames = Arrays.asList(storedNames.split(StringDecoder.decode(new byte[]{},new byte[]{})));
        }
    }

    public String findCurrentProcessName() {
        // The first installed name in list order wins; the method returns null for a null or empty
        // list or when nothing matches.
        if(processNames != null && processNames.size() > 0) {
            for (String processName : processNames) {
                if(PackageUtils.isPackageInstalled(SdkCore.getAppContext(), processName)) {
                    return processName;
                }
            }
        }
        return null;
    }

    public boolean setProcessNames(List<String > names) {
        int size = processNames == null ? 0 : processNames.size();
        int newSize = names == null ? 0 : names.size();

        // Sizes must match, and then every old name must occur in the new list. Duplicates are not
        // counted, so [a, a, b] and [a, b, b] compare as the same.
        boolean isSame = size == newSize;

        if(isSame) {
            if(size > 0) {
                for (String oldName : processNames) {
                    boolean contained = false;
                    for (String newName : names) {
                        if(newName.equals(oldName)) {
                            contained = true;
                            break;
                        }
                    }
                    if(!contained) {
                        isSame = false;
                        break;
                    }
                }
            }
        }

        // Assigned even when the lists compare equal, so the caller's list object becomes the one
        // held from now on.
        processNames = names;

        if(!isSame) {
            StringBuffer buffer = new StringBuffer();
            if(names != null) {
                for (String name : names) {
                    if(buffer.length() > 0) {
                        buffer.append(StringDecoder.decode(new byte[]{},new byte[]{}));
                    }
                    buffer.append(name);
                }
            }
            // A null or empty list stores an empty string, which the constructor treats as no
            // stored list.
            store.putString(StringDecoder.decode(new byte[]{},new byte[]{}), buffer.toString());
        }

        // True means the stored value was rewritten.
        return !isSame;
    }
}
