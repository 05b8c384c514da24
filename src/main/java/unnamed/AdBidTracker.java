/*
 * Gives ad loaders of one source type a shared bid id and this tracker's rank. onLoaderResult
 * takes the session id of the first matching loader as the bid id and stamps the pair on each
 * matching loader. reportLoaders stamps the same pair onto matching loaders in a waterfall.
 */
package unnamed;

import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.util.concurrent.atomic.AtomicInteger;

public class AdBidTracker {
    private String bidId = null;
    /**
     * Shared by all trackers, so each new tracker gets the next rank: 1, then 2, and so on.
     */
    private static final AtomicInteger RANK_SEQ = new AtomicInteger();
    private int rank = RANK_SEQ.incrementAndGet();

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
        	// Only the first matching loader sets bidId; later matches reuse it.
        	if (bidId == null)
        	{
            	bidId = loader.getSessionId();	
            	LogUtil.logDebug(null,
            			StringDecoder.decode(new byte[]{}, new byte[]{})
            			+ loader.getSourceName() + StringDecoder.decode(new byte[]{},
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

    	// Follows the chain from head through getNext; a null waterfall skips the loop, and a
    	// still-null bidId is stamped as null.
    	for (AdLoader al = (lw != null) ? lw.head : null; al != null; al = al.getNext())
    	{
	    	// A loader without an ad source gives a null tag, which never equals the constant, so
	    	// it is skipped.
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
