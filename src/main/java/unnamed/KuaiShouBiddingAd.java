/*
 * Loads a Kuaishou ad through a bidding flow built on BiddingAdLoader. startBidding either loads
 * straight away when server bidding is off, or gets a bid token from the KsAdSDK load manager,
 * sends it through KuaiShouBiddingSource, and on a usable first bid rewrites the win notice URL,
 * stores the rebuilt response as JSON in bidResponseJson and hands the bid to prepareBid.
 * buildScene later passes that JSON back to the SDK. Bid failures are posted to the main thread,
 * end the load at most once through the loadFinished guard, and then send a loss notice.
 * reportWinPrice and reportLossPrice fill placeholders in report URLs and send them with
 * ReportRequest.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.googlecode.protobuf.format.JsonFormat;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.core.response.model.AdInfo;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;
import com.talratra.guang.adsource.kuaishousource.bidding.pb.KuaiShouS2SBiddingBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class KuaiShouBiddingAd extends BiddingAdLoader {

    /**
     * Set only after a successful server bid. When it is non-empty, buildScene attaches it to the
     * scene, so it must be set before the scene for the real load is built.
     */
    public String bidResponseJson;

    /**
     * Code 2, written into the loss URL for most losing sources; it also serves as the third
     * source index in reportLossPrice.
     */
    private static final int FIRST_CODE = 2;

    /**
     * Code 1, written into the loss URL only when the losing source type matches one decoded
     * value; it also serves as the second source index in reportLossPrice.
     */
    private static final int SECOND_CODE = 1;

    public KuaiShouBiddingAd(
            Context context,
            AbstractPlugin plugin,
            PositionConfigBean.PositionConfigItem positionConfigItem,
            AdListener2 adListener,
            AdRequestParams adRequestParams,
            String posId) {
        super(context, plugin, positionConfigItem, adListener, adRequestParams, posId);
    }

    /**
     * Success listener of the win report request sent by reportWinPrice; it only writes a debug
     * line made of decoded strings.
     */
    private void handleBidResponse( String response) {
        LogUtil.logDebug(logTag +
                StringDecoder.decode(new byte[]{

                },
                        new byte[]{
                        
                }), StringDecoder.decode(new byte[]{

                        },
                        new byte[]{

                        }));

    }

    /**
     * Returns null when the SDK has no load manager; startBidding treats null and empty alike and
     * fails with code 504. The scene comes from buildScene, so it carries bidResponseJson if that
     * is already set.
     */
    private String fetchBidToken() {
        if (KsAdSDK.getLoadManager() == null) {
            return null;
        }
        return KsAdSDK.getLoadManager().getBidRequestToken(buildScene().build());
    }

    /**
     * Error listener of the loss report request sent by reportLossPrice; it only logs.
     */
    private void handleBidError(VolleyError error) {

        LogUtil.logDebug(logTag +
                        StringDecoder.decode(new byte[]{

                },
                new byte[]{
                        
                }), StringDecoder.decode(new byte[]{

                        },
                        new byte[]{
                        
                }));

    }

    /**
     * Moves the failure to the main thread. startBidding calls it directly, and the bidding
     * callback reaches it through postFailureFor.
     */
    private void postFailure(String errorCode, String errorMessage) {
        ThreadHelper.postToMainThread(() -> finishWithError(errorCode, errorMessage));
    }

    /**
     * The loadFinished guard makes a failure count at most once, even if several failures are
     * posted.
     */
    private void finishWithError(String errorCode, String errorMessage) {
        if (loadFinished) {
            return;
        }

        // The load is marked finished before listeners are told, so a second call that arrives
        // from the callback returns at the guard.
        markFinished();
        onLoadFailed(errorCode +
                StringDecoder.decode(new byte[]{

                },
                        new byte[]{
                        
                }) +
                errorMessage);
        // Each first failure also sends a loss notice; reportLossPrice does nothing when
        // auctionTag is null.
        reportLossPrice();
    }


    /**
     * Runs the task at once on the calling thread when the load manager exists. Otherwise it marks
     * the load finished and reports a fixed decoded message, with no loadFinished check and no
     * loss notice.
     */
    public void runWhenSdkReady(Runnable loadTask) {
        if (KsAdSDK.getLoadManager() == null) {
            markFinished();
            onLoadFailed(StringDecoder.decode(new byte[]{

                            },
                    new byte[]{
                            
                    }));
            return;
        }
        loadTask.run();
    }

    @Override
    public void reportWinPrice() {
        // With no report template there is nothing to send.
        if (reportTag == null) {
            return;
        }
        LogUtil.logDebug(logTag +
                StringDecoder.decode(new byte[]{

                },
                        new byte[]{
                        
                }), StringDecoder.decode(new byte[]{

                        },
                        new byte[]{
                                
                }) +
                winPriceCents);

        // Both decoded placeholders get the same value: with winPriceCents 1500, each one becomes
        // "1500".
        String result = reportTag.replace(StringDecoder.decode(new byte[]{

                        },
                        new byte[]{
                                
                }), String.valueOf(winPriceCents))
                .replace(StringDecoder.decode(new byte[]{

                        },
                        new byte[]{
                        
                }), String.valueOf(winPriceCents));

        LogUtil.logDebug(logTag + StringDecoder.decode(new byte[]{

                        },
                        new byte[]{
                                
                }),
                StringDecoder.decode(new byte[]{

                        },
                        new byte[]{
                                
                }) +
                result);

        // Sends asynchronously; a success goes to handleBidResponse and an error to logBidError.
        ReportRequest
                .newBuilder(SdkCore.getAppContext())
                .setUrl(result)
                .setSuccessListener(
                        response -> handleBidResponse(response))
                .setErrorListener(
                        error -> logBidError(error))
                .build()
                .send();
    }

    /**
     * Success listener of the loss report request; it only logs.
     */
    private void logLoadedAd(String response) {

        LogUtil.logDebug(logTag +
                StringDecoder.decode(new byte[]{

                },
                        new byte[]{
                        
                }), StringDecoder.decode(new byte[]{

                        },
                        new byte[]{
                        
                }));
    }

    /**
     * Error listener of the win report request; it only logs.
     */
    private void logBidError(VolleyError error) {

        LogUtil.logDebug(logTag +
                StringDecoder.decode(new byte[]{

                },
                        new byte[]{
                                
                }), StringDecoder.decode(new byte[]{

                        },
                        new byte[]{
                        
                }));


    }

    @Override

    public void startBidding() {
        // Without server bidding no token is fetched and the ad loads directly.
        if (!isServerBidding()) {
            loadAd();
            return;
        }

        String bidToken = fetchBidToken();
        // An absent or empty token ends the bid with code 504 before any network call.
        if (TextUtils.isEmpty(bidToken)) {
            String errorCode = String.valueOf(504);
            String errorMessage = StringDecoder.decode(new byte[]{

                                    },
                            new byte[]{
                                    
                            });

            postFailure(errorCode, errorMessage);
            return;
        }

        // Sends the token with codeId and biddingExtra; exactly one of onSuccess or onError ends
        // this attempt.
        KuaiShouBiddingSource.getSharedInstance().requestBidding(bidToken, codeId, biddingExtra, new BiddingCallback<KuaiShouS2SBiddingBean.Resp>() {
            @Override
            public void onSuccess(KuaiShouS2SBiddingBean.Resp resp) {
                KuaiShouS2SBiddingBean.KsOriginResponse ksOriginResponse = resp.getKsOriginResponse();

                // Kept as a string so that it can become the error code if no bid is usable.
                String result = String.valueOf(ksOriginResponse.getResult());
                String errorMsg = ksOriginResponse.getErrorMsg();
                List<KuaiShouS2SBiddingBean.AdBids> adBidsList = ksOriginResponse.getAdBidsList();

        // Only result 1 with at least one bid is accepted, and only the first bid is used.
        if (ksOriginResponse.getResult() == 1 && !adBidsList.isEmpty()) {
                    KuaiShouS2SBiddingBean.AdBids adBids = adBidsList.get(0);

                    String bidPrice = String.valueOf(adBids.getBidEcpm());

                    if (!TextUtils.isEmpty(bidPrice)) {

                        // The ecpm value, not the bid ecpm, drives both the rebuilt response and
                        // the reported price.
                        long priceFen = adBids.getEcpm();
                        String winUrl = adBids.getWinNoticeUrl();

                        // Puts the price into the decoded placeholder of the win URL; an empty URL
                        // stays as it is.
                        if (!TextUtils.isEmpty(winUrl)) {
                            winUrl = winUrl.replace(
                                    StringDecoder.decode(new byte[]{

                                                    },
                                            new byte[]{
                                                    
                                            }), String.valueOf(priceFen));
                        }

                        // Protobuf builders copy the response and replace bid 0, so the original
                        // message stays unchanged.
                        try {
                            // Rebuild the response with the bid ecpm and the resolved win notice URL
                            KuaiShouS2SBiddingBean.KsOriginResponse bidResp = ksOriginResponse.toBuilder()
                                    .setAdBids(
                                            0,
                                            ksOriginResponse.getAdBids(0).toBuilder()
                                                    .setBidEcpm(priceFen)
                                                    .setWinNoticeUrl(winUrl)
                                                    .build())
                                    .build();
                            // This JSON both goes to prepareBid and is later given to the SDK by
                            // buildScene.
                            bidResponseJson = new JsonFormat().printToString(bidResp);

                            // Turns the integer ecpm into a decimal price: ecpm 1234 gives 12.34.
                            Double bidPriceDouble = adBids.getEcpm() / 100.0;
                            // The loss URL is passed on unchanged; only the win URL had its
                            // placeholder filled.
                            reportBidWin(KuaiShouBiddingAd.this, bidResponseJson, bidPriceDouble, winUrl, adBids.getLossNoticeUrl());
                            // Returning here skips the failure path below.
                            return;
                        } catch (Exception e) {

                            // Any exception while building or serializing turns this into a
                            // failure with code 512 and a decoded message.
                            result = String.valueOf(512);
                            errorMsg = StringDecoder.decode(new byte[]{

                                                    },
                                            new byte[]{
                                                    
                                            });
                        }
                    }
                }

                // Falls back to 512 only when the result is empty. A result of 1 with an empty bid
                // list fails with code "1", and a result of 0 fails with "0".
                String errorCode = TextUtils.isEmpty(result) ? String.valueOf(512) : result;

        // Uses a decoded default when the response carries no error message.
        String failureMessage = TextUtils.isEmpty(errorMsg) ? StringDecoder.decode(new byte[]{

                                }, new byte[]{
                                        
                                }) : errorMsg;

                // Reaches the failure path through the static helper, which leads to postFailure
                // and the main thread.
                postFailureFor(KuaiShouBiddingAd.this, errorCode, failureMessage);

            }

            @Override
            public void onError(String error) {
                // A failed bidding request uses code 510 with the callback's own error text.
                postFailureFor(KuaiShouBiddingAd.this, String.valueOf(510), error);
            }
        });

    }


    /**
     * Static forwarder that hands a won bid to prepareBid on the given loader.
     */
    public static void reportBidWin(KuaiShouBiddingAd component, String bidResponseJson, Double price, String winNoticeUrl, String lossNoticeUrl) {
        component.prepareBid(bidResponseJson, price, winNoticeUrl, lossNoticeUrl);


    }

    /**
     * Static forwarder to the private postFailure of the given loader.
     */
    public static void postFailureFor(KuaiShouBiddingAd component, String errorCode, String errorMessage) {
        component.postFailure(errorCode, errorMessage);
    }

    @Override
    public void reportLossPrice() {
        // Without an auction template no loss notice is sent.
        if (auctionTag == null) {
            return;
        }
        int toplink;
        AdLoader loader = lossLoader;
        // Starts empty, so the equals calls below work when no winning loader is recorded.
        String sourceType = "";
        if (loader != null) {
            sourceType = loader.getAdSource().getSourceType();
        }
        // A match with this decoded type selects code 1; every other type, and the empty one,
        // selects code 2.
        if (sourceType.equals(StringDecoder.decode(new byte[]{
                
        }, (new byte[]{
                
        })))) {
            toplink = SECOND_CODE;
        } else {
            toplink = FIRST_CODE;
        }
        // This default reason stays in place when the code is 1.
        String reason = StringDecoder.decode(new byte[]{

                        },
                (new byte[]{

                }));

        if (toplink == FIRST_CODE) {
            int sourceIndex = -1;
            // hashCode narrows the choice and equals confirms it, since different strings can
            // share a hash; each failed check leaves the index at -1.
            switch (sourceType.hashCode()) {
                case 67034:
                    if (sourceType.equals(StringDecoder.decode(new byte[]{

                                    },
                            (new byte[]{
                                    
                            }))))
                        sourceIndex = 0;
                    break;
                case 70423:
                    if (sourceType.equals(StringDecoder.decode(new byte[]{

                                    },
                            (new byte[]{
                                    
                            })))) {
                        sourceIndex = SECOND_CODE;
                    }
                    break;
                case 93498907:
                    if (sourceType.equals(StringDecoder.decode(new byte[]{

                                    },
                            (new byte[]{
                                    
                            })))) {
                        sourceIndex = FIRST_CODE;
                    }
                    break;
            }
            // Index -1, which covers an empty or unknown source type, takes the default branch.
            switch (sourceIndex) {
                case 0:
                    reason = StringDecoder.decode(new byte[]{

                                    },
                            (new byte[]{
                                    
                            }));
                    break;
                case SECOND_CODE:
                    reason = StringDecoder.decode(new byte[]{

                                    },
                            (new byte[]{
                                    
                            }));
                    break;
                case FIRST_CODE:
                    reason = StringDecoder.decode(new byte[]{

                                    },
                            (new byte[]{
                                    
                            }));
                    break;
                default:
                    reason = StringDecoder.decode(new byte[]{

                                    },
                            (new byte[]{
                                    
                            }));
                    break;
            }
        }

        // Fills three decoded placeholders in turn: with lossPriceCents 800 and code 2, they
        // become "800", "2" and the chosen reason.
        String result = auctionTag.replace(StringDecoder.decode(new byte[]{

                        },
                        new byte[]{
                                
                }), String.valueOf(lossPriceCents))
                .replace(StringDecoder.decode(new byte[]{

                                },
                        new byte[]{
                                
                        }),
                        String.valueOf(toplink))
                .replace(StringDecoder.decode(new byte[]{

                                },
                        new byte[]{
                                
                        }),
                        reason);
        // Logs the template before substitution, and the next call logs the finished URL.
        LogUtil.logDebug(logTag +
                        StringDecoder.decode(new byte[]{

                                        },
                                new byte[]{
                                        
                                }),
                StringDecoder.decode(new byte[]{

                                },
                        new byte[]{
                                
                        }) +
                        auctionTag);
        LogUtil.logDebug(logTag +
                        StringDecoder.decode(new byte[]{

                                        },
                                new byte[]{
                                        
                                }),
                StringDecoder.decode(new byte[]{

                                },
                        new byte[]{
                                
                        }) +
                        result);
        // Sends asynchronously; a success goes to logLoadedAd and an error to handleBidError.
        ReportRequest
                .newBuilder(SdkCore.getAppContext())
                .setUrl(result)
                .setSuccessListener(
                        response -> logLoadedAd(response))
                .setErrorListener(
                        error -> handleBidError(error))
                .build()
                .send();
    }


    @Override

    public boolean isBiddingSupported() {
        // Always true for this loader.
        return true;
    }



    public KsScene.Builder buildScene() {
        // Long.parseLong throws NumberFormatException if codeId is not a decimal number.
        KsScene.Builder sceneBuilder = new KsScene.Builder(Long.parseLong(codeId));
        Map<String, String> extraData = new HashMap<>();
        // Two decoded keys both map to the same session id in the reward callback data.
        extraData.put(StringDecoder.decode(new byte[]{

                },
                        new byte[]{
                                
                }),
                getSessionId());
        extraData.put(StringDecoder.decode(new byte[]{

        }, (new byte[]{
                
        })), getSessionId());

        sceneBuilder.rewardCallbackExtraData(extraData);

        // The bid response is attached only after a successful server bid has stored it.
        if (!TextUtils.isEmpty(bidResponseJson)) {
            sceneBuilder.setBidResponse(bidResponseJson);
        }
        return sceneBuilder;
    }

    @Override

    public boolean allowsNotify() {
        // Notifications are allowed only in server bidding mode.
        return isServerBidding();
    }

    public void applyExtraData(Map<String, Object> extraData) {
        // A null map or a missing decoded key reports nothing; any other value is reported through
        // its toString.
        if (extraData != null) {
            Object extraValue = extraData.get(StringDecoder.decode(new byte[]{

                            },
                    new byte[]{
                            
                    }));
            if (extraValue != null) {

                AdReporter2.reportExtraValue(extraValue.toString());
            }
        }
    }

    @Override

    public void reportExtras() {
        AdInfo adInfo;
        try {
            // A wrong type throws ClassCastException, which the Throwable catch logs before
            // returning.
            adInfo = (AdInfo) getAdExtraInfo();
            if (adInfo == null) {
                return;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtil.logError(null, StringDecoder.decode(new byte[]{

                                    },
                            new byte[]{
                                    
                            }));
            return;
        }
        if (adInfo.adBaseInfo != null) {

            // With an app name, the app, corporation and package names are reported; otherwise the
            // product name takes the app name's place.
            if (!TextUtils.isEmpty(adInfo.adBaseInfo.appName)) {
                AdReporter2.reportAppName(adInfo.adBaseInfo.appName);
                AdReporter2.reportCorporation(adInfo.adBaseInfo.corporationName);
                AdReporter2.reportPackage(adInfo.adBaseInfo.appPackageName);
            } else {
                AdReporter2.reportAppName(adInfo.adBaseInfo.productName);
            }
            // The description is reported whenever base info exists, whichever name branch ran.
            AdReporter2.reportDescription(adInfo.adBaseInfo.adDescription);
        }
    }
}
