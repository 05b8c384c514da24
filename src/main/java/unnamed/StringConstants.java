package unnamed;

public interface StringConstants {

    interface Keys {
        String label = StringDecoder.decode(new byte[] {}, new byte[] {});
    }
}
