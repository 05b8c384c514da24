package unnamed;

import android.content.Context;
import android.os.Build;

import com.syvetor.basis.componentprovider.ComponentManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Static checks that compare two inputs against constants produced by StringDecoder.decode: the
 * distribution channel from ChannelHelper.getChannel, and StringConstants8.keyCookieName. The
 * class holds no instance state. Its only shared data are the three target strings and the blocked
 * list, each decoded once when the class is loaded. isRooted combines the blocked list with the
 * five channel-group checks, and isSuspiciousEnvironment combines matchesKnownBrand, a stored
 * preference flag, matchesTrustedSource and isManufacturerMatch. The name resolvers map
 * keyCookieName to a display string, with a fallback branch.
 */
public class RootChecker {
    /**
     * Decoded once at class initialization and shared by getSuspectList and matchesTargetBrand, so
     * both always see the same value.
     */
    public static final String targetBrand = StringDecoder.decode(new byte[]{
    }, new byte[]{
    });
    /**
     * Read only by matchesTargetModel.
     */
    public static final String targetModel = StringDecoder.decode(new byte[]{
    }, new byte[]{
    });
    /**
     * Read only by matchesTargetVendor.
     */
    public static final String targetVendor = StringDecoder.decode(new byte[]{
    }, new byte[]{
    });

    /**
     * Filled with twelve decoded entries by the static block below and read only through contains
     * in isRooted. Being an ArrayList, it allows duplicates, and each lookup is a linear scan
     * using equals.
     */
    private static final List<String> blockedPackageNames = new ArrayList<>();

    static {
        // The static block runs during class initialization, before any static method can execute,
        // so isRooted never sees a partially filled list.
        blockedPackageNames.add(StringDecoder.decode(new byte[]{
        }, new byte[]{
        }));
        blockedPackageNames.add(StringDecoder.decode(new byte[]{
        }, new byte[]{
        }));
        blockedPackageNames.add(StringDecoder.decode(new byte[]{
        }, new byte[]{
        }));
        blockedPackageNames.add(StringDecoder.decode(new byte[]{
        }, new byte[]{
        }));
        blockedPackageNames.add(StringDecoder.decode(new byte[]{
        }, new byte[]{
        }));
        blockedPackageNames.add(StringDecoder.decode(new byte[]{
        }, new byte[]{
        }));
        blockedPackageNames.add(StringDecoder.decode(new byte[]{
        }, new byte[]{
        }));
        blockedPackageNames.add(StringDecoder.decode(new byte[]{
        }, new byte[]{
        }));
        blockedPackageNames.add(StringDecoder.decode(new byte[]{
        }, new byte[]{
        }));
        blockedPackageNames.add(StringDecoder.decode(new byte[]{
        }, new byte[]{
        }));
        blockedPackageNames.add(StringDecoder.decode(new byte[]{
        }, new byte[]{
        }));
        blockedPackageNames.add(StringDecoder.decode(new byte[]{
        }, new byte[]{
        }));
    }

    /**
     * Builds a fresh two-element list on every call: the vendor name first, then targetBrand.
     * Callers can modify the result without affecting later calls.
     */
    public static List<String> getSuspectList() {
        List<String> suspectList = new ArrayList<>();
        // resolveVendorName receives the application context but decides its result from
        // StringConstants8.keyCookieName alone.
        String vendorName = resolveVendorName(AppUtils3.getApplication());
        suspectList.add(vendorName);
        suspectList.add(targetBrand);
        return suspectList;
    }

    /**
     * Returns on the first matching test, and every matching branch returns true, so changing the
     * order only changes how many channel lookups run. Each helper calls ChannelHelper.getChannel
     * again rather than reusing the first value.
     */
    public static boolean isRooted(Context context) {
        // True when the channel is blocked or belongs to one of the known channel groups
        if (blockedPackageNames.contains(ChannelHelper.getChannel(context))) {
            return true;
        } else if (isFromAppStore(context)) {
            return true;
        } else if (matchesTrustedSource(context)) {
            return true;
        } else if (isFromSideloadSource(context)) {
            return true;
        } else if (matchesPlatformInstaller(context)) {
            return true;
        } else if (matchesStoreInstaller(context)) {
            return true;
        } else {
            // Reached only when the channel is absent from the blocked list and matches none of
            // the five groups. The channel must be non-null: contains tolerates null, but the next
            // helper calls equals on the channel itself.
            return false;
        }
    }

    /**
     * Case-sensitive exact comparison against Build.MANUFACTURER. The constant is decoded again on
     * every call.
     */
    public static boolean isManufacturerMatch() {
        String buildManufacturer = StringDecoder.decode(new byte[]{
        }, new byte[]{
        });
        return buildManufacturer.equals(Build.MANUFACTURER);
    }

    /**
     * Tests keyCookieName against four decoded constants in turn. The decoded value is the
     * receiver of equals, so keyCookieName is never dereferenced here.
     */
    public static boolean matchesKnownBrand() {
        String displayName = StringConstants8.keyCookieName;
        if (StringDecoder.decode(new byte[]{
        }, new byte[]{
        }).equals(displayName)) {
            return true;
        } else if (StringDecoder.decode(new byte[]{
        }, new byte[]{
        }).equals(displayName)) {
            return true;
        } else if (StringDecoder.decode(new byte[]{
        }, new byte[]{
        }).equals(displayName)) {
            return true;
        } else {
            // The fourth comparison is returned directly. When none of the four constants equals
            // keyCookieName, the method returns false.
            return StringDecoder.decode(new byte[]{
            }, new byte[]{
            }).equals(displayName);
        }
    }

    /**
     * Returns true only when all four conditions hold together. If any one of them fails, the
     * result is false regardless of the others.
     */
    public static boolean isSuspiciousEnvironment(Context context) {
        // The preference flag is read once at the start and reused in the final condition.
        boolean flagLog = AppPreferences.getInstance().isFlagSet();
        String vendor = StringDecoder.decode(new byte[]{
        }, new byte[]{
        });
        String vendorInfo = StringDecoder.decode(new byte[]{
        }, new byte[]{
        }) + matchesKnownBrand();
        String mulAppVend = StringDecoder.decode(new byte[]{
        }, new byte[]{
        }) + flagLog;
        String match = StringDecoder.decode(new byte[]{
        }, new byte[]{
        }) + matchesTrustedSource(context);
        String userSet = StringDecoder.decode(new byte[]{
        }, new byte[]{
        }) + isManufacturerMatch();
        // The && chain stops at the first false term. For example, when matchesKnownBrand() is
        // false, the flag, the channel and the manufacturer are not consulted for the result.
        if (matchesKnownBrand() && flagLog && matchesTrustedSource(context) && isManufacturerMatch()) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Maps keyCookieName to a display name through seven decoded comparisons, taking the first
     * match. For example, if keyCookieName equals the third compared constant, the third mapped
     * name is returned and the later branches are skipped. Any unmatched value falls to the final
     * else, so the initial empty string is always overwritten.
     */
    public static String resolveBrandName() {
        String nameStr = "";
        String deviceName = StringConstants8.keyCookieName;
        if (StringDecoder.decode(new byte[]{
        }, new byte[]{
        }).equals(deviceName)) {
            nameStr = StringDecoder.decode(new byte[]{
            }, new byte[]{
            });
        } else if (StringDecoder.decode(new byte[]{
        }, new byte[]{
        }).equals(deviceName)) {
            nameStr = StringDecoder.decode(new byte[]{
            }, new byte[]{
            });
        } else if (StringDecoder.decode(new byte[]{
        }, new byte[]{
        }).equals(deviceName)) {
            nameStr = StringDecoder.decode(new byte[]{
            }, new byte[]{
            });
        } else if (StringDecoder.decode(new byte[]{
        }, new byte[]{
        }).equals(deviceName)) {
            nameStr = StringDecoder.decode(new byte[]{
            }, new byte[]{
            });
        } else if (StringDecoder.decode(new byte[]{
        }, new byte[]{
        }).equals(deviceName)) {
            nameStr = StringDecoder.decode(new byte[]{
            }, new byte[]{
            });
        } else if (StringDecoder.decode(new byte[]{
        }, new byte[]{
        }).equals(deviceName)) {
            nameStr = StringDecoder.decode(new byte[]{
            }, new byte[]{
            });
        } else if (StringDecoder.decode(new byte[]{
        }, new byte[]{
        }).equals(deviceName)) {
            nameStr = StringDecoder.decode(new byte[]{
            }, new byte[]{
            });
        } else {
            nameStr = StringDecoder.decode(new byte[]{
            }, new byte[]{
            });
        }

        return nameStr;
    }

    /**
     * The channel is compared against eight decoded constants, and the first match ends evaluation
     * through ||. Here the channel is the receiver of equals, so a null channel would throw
     * NullPointerException instead of returning false.
     */
    public static boolean matchesTrustedSource(Context context) {
        String validTargets = ChannelHelper.getChannel(context);
        if (validTargets.equals(StringDecoder.decode(new byte[]{
        }, new byte[]{
        }))
                || validTargets.equals(StringDecoder.decode(new byte[]{
        }, new byte[]{
        }))
                || validTargets.equals(StringDecoder.decode(new byte[]{
        }, new byte[]{
        }))
                || validTargets.equals(StringDecoder.decode(new byte[]{
        }, new byte[]{
        }))
                || validTargets.equals(StringDecoder.decode(new byte[]{
        }, new byte[]{
        }))
                || validTargets.equals(StringDecoder.decode(new byte[]{
        }, new byte[]{
        }))
                || validTargets.equals(StringDecoder.decode(new byte[]{
        }, new byte[]{
        }))
                || validTargets.equals(StringDecoder.decode(new byte[]{
        }, new byte[]{
        }))) {
            StringDecoder.decode(new byte[]{
            }, new byte[]{
            });
            String label = StringDecoder.decode(new byte[]{
            }, new byte[]{
            }) + validTargets;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Has the same shape as matchesTrustedSource but uses its own eight constants. It is one of
     * the five group tests that isRooted falls through, checked after the platform group.
     */
    public static boolean matchesStoreInstaller(Context context) {
        String sourceName = ChannelHelper.getChannel(context);
        if (sourceName.equals(StringDecoder.decode(new byte[]{
        }, new byte[]{
        }))
                || sourceName.equals(StringDecoder.decode(new byte[]{
        }, new byte[]{
        }))
                || sourceName.equals(StringDecoder.decode(new byte[]{
        }, new byte[]{
        }))
                || sourceName.equals(StringDecoder.decode(new byte[]{
        }, new byte[]{
        }))
                || sourceName.equals(StringDecoder.decode(new byte[]{
        }, new byte[]{
        }))
                || sourceName.equals(StringDecoder.decode(new byte[]{
        }, new byte[]{
        }))
                || sourceName.equals(StringDecoder.decode(new byte[]{
        }, new byte[]{
        }))
                || sourceName.equals(StringDecoder.decode(new byte[]{
        }, new byte[]{
        }))) {
            String username = StringDecoder.decode(new byte[]{
            }, new byte[]{
            });
            String targetUrl = StringDecoder.decode(new byte[]{
            }, new byte[]{
            }) + sourceName;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Exact match against targetModel. Because targetModel is the receiver, the channel value
     * itself is not dereferenced.
     */
    public static boolean matchesTargetModel(Context context) {
        String data = ChannelHelper.getChannel(context);
        return targetModel.equals(data);
    }

    /**
     * Has the same branching as resolveBrandName and compares against its own keyCookieName
     * constants, but returns a separate set of decoded names, including its own fallback. The
     * context parameter is not read. The result becomes the first element of getSuspectList.
     */
    public static String resolveVendorName(Context context) {
        String nameStr = "";
        String deviceName = StringConstants8.keyCookieName;
        if (StringDecoder.decode(new byte[]{
        }, new byte[]{
        }).equals(deviceName)) {
            nameStr = StringDecoder.decode(new byte[]{
            }, new byte[]{
            });
        } else if (StringDecoder.decode(new byte[]{
        }, new byte[]{
        }).equals(deviceName)) {
            nameStr = StringDecoder.decode(new byte[]{
            }, new byte[]{
            });
        } else if (StringDecoder.decode(new byte[]{
        }, new byte[]{
        }).equals(deviceName)) {
            nameStr = StringDecoder.decode(new byte[]{
            }, new byte[]{
            });
        } else if (StringDecoder.decode(new byte[]{
        }, new byte[]{
        }).equals(deviceName)) {
            nameStr = StringDecoder.decode(new byte[]{
            }, new byte[]{
            });
        } else if (StringDecoder.decode(new byte[]{
        }, new byte[]{
        }).equals(deviceName)) {
            nameStr = StringDecoder.decode(new byte[]{
            }, new byte[]{
            });
        } else if (StringDecoder.decode(new byte[]{
        }, new byte[]{
        }).equals(deviceName)) {
            nameStr = StringDecoder.decode(new byte[]{
            }, new byte[]{
            });
        } else if (StringDecoder.decode(new byte[]{
        }, new byte[]{
        }).equals(deviceName)) {
            nameStr = StringDecoder.decode(new byte[]{
            }, new byte[]{
            });
        } else {
            nameStr = StringDecoder.decode(new byte[]{
            }, new byte[]{
            });
        }

        return nameStr;
    }

    /**
     * Another eight-constant channel group, following the same first-match || pattern. isRooted
     * checks it after the sideload group and before the store group.
     */
    public static boolean matchesPlatformInstaller(Context context) {
        String platformLabel = ChannelHelper.getChannel(context);
        if (platformLabel.equals(StringDecoder.decode(new byte[]{
        }, new byte[]{
        }))
                || platformLabel.equals(StringDecoder.decode(new byte[]{
        }, new byte[]{
        }))
                || platformLabel.equals(StringDecoder.decode(new byte[]{
        }, new byte[]{
        }))
                || platformLabel.equals(StringDecoder.decode(new byte[]{
        }, new byte[]{
        }))
                || platformLabel.equals(StringDecoder.decode(new byte[]{
        }, new byte[]{
        }))
                || platformLabel.equals(StringDecoder.decode(new byte[]{
        }, new byte[]{
        }))
                || platformLabel.equals(StringDecoder.decode(new byte[]{
        }, new byte[]{
        }))
                || platformLabel.equals(StringDecoder.decode(new byte[]{
        }, new byte[]{
        }))) {
            String storeId = StringDecoder.decode(new byte[]{
            }, new byte[]{
            });
            String execName = StringDecoder.decode(new byte[]{
            }, new byte[]{
            }) + platformLabel;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Unlike matchesTargetModel and matchesTargetVendor, this method calls equals on the channel,
     * so the channel must be non-null here.
     */
    public static boolean matchesTargetBrand(Context context) {
        String origin = ChannelHelper.getChannel(context);
        return origin.equals(targetBrand);
    }

    /**
     * Independent of the channel. It delegates to the provider held by the ComponentManager
     * singleton, which must have a provider available when this is called.
     */
    public static boolean isComponentRestricted() {
        return ComponentManager.Companion.getInstance().getComponentProvider().isRestricted();
    }

    /**
     * Exact match against targetVendor, with the constant as the receiver of equals.
     */
    public static boolean matchesTargetVendor(Context context) {
        String info = ChannelHelper.getChannel(context);
        return targetVendor.equals(info);
    }

    /**
     * The first of the five channel groups that isRooted tests after the blocked list. It compares
     * against eight decoded constants and stops at the first match.
     */
    public static boolean isFromAppStore(Context context) {
        String tagName = ChannelHelper.getChannel(context);
        if (tagName.equals(StringDecoder.decode(new byte[]{
        }, new byte[]{
        }))
                || tagName.equals(StringDecoder.decode(new byte[]{
        }, new byte[]{
        }))
                || tagName.equals(StringDecoder.decode(new byte[]{
        }, new byte[]{
        }))
                || tagName.equals(StringDecoder.decode(new byte[]{
        }, new byte[]{
        }))
                || tagName.equals(StringDecoder.decode(new byte[]{
        }, new byte[]{
        }))
                || tagName.equals(StringDecoder.decode(new byte[]{
        }, new byte[]{
        }))
                || tagName.equals(StringDecoder.decode(new byte[]{
        }, new byte[]{
        }))
                || tagName.equals(StringDecoder.decode(new byte[]{
        }, new byte[]{
        }))) {
            StringDecoder.decode(new byte[]{
            }, new byte[]{
            });
            String description = StringDecoder.decode(new byte[]{
            }, new byte[]{
            }) + tagName;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Eight-constant channel group with the same first-match || evaluation. isRooted tests it
     * after matchesTrustedSource.
     */
    public static boolean isFromSideloadSource(Context context) {
        String origin = ChannelHelper.getChannel(context);
        if (origin.equals(StringDecoder.decode(new byte[]{
        }, new byte[]{
        }))
                || origin.equals(StringDecoder.decode(new byte[]{
        }, new byte[]{
        }))
                || origin.equals(StringDecoder.decode(new byte[]{
        }, new byte[]{
        }))
                || origin.equals(StringDecoder.decode(new byte[]{
        }, new byte[]{
        }))
                || origin.equals(StringDecoder.decode(new byte[]{
        }, new byte[]{
        }))
                || origin.equals(StringDecoder.decode(new byte[]{
        }, new byte[]{
        }))
                || origin.equals(StringDecoder.decode(new byte[]{
        }, new byte[]{
        }))
                || origin.equals(StringDecoder.decode(new byte[]{
        }, new byte[]{
        }))) {
            String meta = StringDecoder.decode(new byte[]{
            }, new byte[]{
            });
            String name = StringDecoder.decode(new byte[]{
            }, new byte[]{
            }) + origin;
            return true;
        } else {
            return false;
        }
    }

}
