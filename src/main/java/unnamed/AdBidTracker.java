package unnamed;

import com.talratra.guang.adcore.ad.loader.AdLoader;

public class AdBidTracker {
    private String bidId = null;
    private int rank = DeviceIdProvider.getId();

    public AdBidTracker(String id) {
    	LogUtil.logDebug(null,
    			StringDecoder.decode(new byte[]{}, new byte[]{}) + id
    			+ StringDecoder.decode(new byte[]{}, new byte[]{}) + rank);
    }
    
    public void onLoaderResult(AdLoader loader)
    {
    	if (loader == null) return;
    	
        if (StringDecoder.decode(new byte[]{}, new byte[]{})
                .equals(loader.getAdSource().getSourceType()))
        {
        	if (bidId == null)
        	{
            	bidId = loader.getBidId();	
            	LogUtil.logDebug(null,
            			StringDecoder.decode(new byte[]{}, new byte[]{})
            			+ loader.getLoaderTag() + StringDecoder.decode(new byte[]{},
            			new byte[]{}) + rank
            			+ StringDecoder.decode(new byte[]{}, new byte[]{}) + bidId);
        	}
        	
        	loader.sharedBidId = bidId;
        	loader.sharedBidRank = rank;
        }
    }
    
    public void reportLoaders(AdWaterfall lw, String name)
    {
    	LogUtil.logDebug(null,
    			StringDecoder.decode(new byte[]{}, new byte[]{}) + name
    			+ StringDecoder.decode(new byte[]{}, new byte[]{})
    			+ rank + StringDecoder.decode(new byte[]{},
    			new byte[]{}) + bidId);

    	for (AdLoader al = (lw != null) ? lw.detachLoader : null; al != null; al = al.getNextLoader())
    	{
	    	String tag = (al.getAdSource() != null) ? al.getAdSource().getSourceType() : null;
    		if (StringDecoder.decode(new byte[]{}, new byte[]{})
    				.equals(tag))
	    	{
	    		al.sharedBidId = bidId;
	    		al.sharedBidRank = rank;
	    	}
    	}
    }
}
