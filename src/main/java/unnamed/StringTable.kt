package unnamed

class StringTable {
    companion object {
        @JvmField
        val titleLabel: String = StringDecoder.decode(byteArrayOf(), byteArrayOf())
    }

    class Keys {
        companion object {
            @JvmField
            val stringKey01: String = StringDecoder.decode(byteArrayOf(), byteArrayOf())
            @JvmField
            val stringKey02: String = StringDecoder.decode(byteArrayOf(), byteArrayOf())
            @JvmField
            val stringKey03: String = StringDecoder.decode(byteArrayOf(), byteArrayOf())
            @JvmField
            val stringKey04: String = StringDecoder.decode(byteArrayOf(), byteArrayOf())
            @JvmField
            val stringKey05: String = StringDecoder.decode(byteArrayOf(), byteArrayOf())
            @JvmField
            val stringKey06: String = StringDecoder.decode(byteArrayOf(), byteArrayOf())
            @JvmField
            val stringKey07: String = StringDecoder.decode(byteArrayOf(), byteArrayOf())
            @JvmField
            val stringKey08: String = StringDecoder.decode(byteArrayOf(), byteArrayOf())
            @JvmField
            val stringKey09: String = StringDecoder.decode(byteArrayOf(), byteArrayOf())
            @JvmField
            val stringKey10: String = StringDecoder.decode(byteArrayOf(), byteArrayOf())
            @JvmField
            val stringKey11: String = StringDecoder.decode(byteArrayOf(), byteArrayOf())
            @JvmField
            val stringKey12: String = StringDecoder.decode(byteArrayOf(), byteArrayOf())
            @JvmField
            val stringKey13: String = StringDecoder.decode(byteArrayOf(), byteArrayOf())
            @JvmField
            val stringKey14: String = StringDecoder.decode(byteArrayOf(), byteArrayOf())
            @JvmField
            val stringKey15: String = StringDecoder.decode(byteArrayOf(), byteArrayOf())
            @JvmField
            val stringKey16: String = StringDecoder.decode(byteArrayOf(), byteArrayOf())
            @JvmField
            val stringKey17: String = StringDecoder.decode(byteArrayOf(), byteArrayOf())
            @JvmField
            val stringKey18: String = StringDecoder.decode(byteArrayOf(), byteArrayOf())
            @JvmField
            val stringKey19: String = StringDecoder.decode(byteArrayOf(), byteArrayOf())
            @JvmField
            val stringKey20: String = StringDecoder.decode(byteArrayOf(), byteArrayOf())
            @JvmField
            val stringKey21: String = StringDecoder.decode(byteArrayOf(), byteArrayOf())
            @JvmField
            val stringKey22: String = StringDecoder.decode(byteArrayOf(), byteArrayOf())
            @JvmField
            val stringKey23: String = StringDecoder.decode(byteArrayOf(), byteArrayOf())
            @JvmField
            val stringKey24: String = StringDecoder.decode(byteArrayOf(), byteArrayOf())
            @JvmField
            val stringKey25: String = StringDecoder.decode(byteArrayOf(), byteArrayOf())
            @JvmField
            val stringKey26: String = StringDecoder.decode(byteArrayOf(), byteArrayOf())
            @JvmField
            val stringKey27: String = StringDecoder.decode(byteArrayOf(), byteArrayOf())
            @JvmField
            val stringKey28: String = StringDecoder.decode(byteArrayOf(), byteArrayOf())
            @JvmField
            val stringKey29: String = StringDecoder.decode(byteArrayOf(), byteArrayOf())
            @JvmField
            val stringKey30: String = StringDecoder.decode(byteArrayOf(), byteArrayOf())
            @JvmField
            val stringKey31: String = StringDecoder.decode(byteArrayOf(), byteArrayOf())
        }
    }

    class Modes {
        companion object {
            const val modeOne = 1
            const val modeTwo = 2
        }
    }
}
