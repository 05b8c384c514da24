package unnamed;

public interface KeyConstants {


    interface Keys {
        String KEY = StringDecoder.decode(new byte[]{},
                new byte[]{});
    }
    
}
