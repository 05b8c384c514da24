package unnamed;

public interface ApiConstants {
    interface DefaultValues {
        String DEFAULT_VALUE = StringDecoder.decode(new byte[]{}, new byte[]{});
    }
}
