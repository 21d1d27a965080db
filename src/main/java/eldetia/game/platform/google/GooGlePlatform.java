/*
 * Connects the game script to Google Sign-In, Facebook Login and Google Play Billing, and reports
 * every outcome through MainActivity.callToJs. The constructor builds both login clients and the
 * billing client, so PlatformManager's activity must already be set. questPlatformExecute
 * dispatches commands by "type". Login results come back through onActivityResult or the Facebook
 * callback, and each successful login triggers a purchase query. Purchases arrive from the update
 * listener or the query listener and go to buyGoodsSuccess, which consumes each purchased item and
 * reports it once the consume completes. A billing call made while the client is disconnected
 * records a pending action in mAction and opens the connection; the state listener then resumes
 * that action.
 */
package eldetia.game.platform.google;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.layabox.conch5.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import eldetia.game.browser.MainActivity;
import eldetia.game.platform.IPlatform;
import eldetia.game.platform.PlatformManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GooGlePlatform implements IPlatform {
	/**
	 * Request code passed to startActivityForResult in login and matched in onActivityResult to
	 * route the Google sign-in result.
	 */
	private static final int RC_SIGN_IN = 9001;
    private static final String serverClientID = "YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com";
	/**
	 * Field initializers run as the object is built, so this reads PlatformManager's activity at
	 * construction time.
	 */
	FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(PlatformManager.getInstance().activity);
	private GoogleSignInClient mGoogleSignInClient;
	private CallbackManager callbackManager;

	public GooGlePlatform() {
        // Requests the app-folder Drive scope, the account id and a server auth code for
        // serverClientID. init checks the same scope before trying silent sign-in, and
        // loginSuccess sends the auth code to the script.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestScopes(new Scope(Scopes.DRIVE_APPFOLDER))
            .requestId()
            .requestServerAuthCode(serverClientID)
            .build();
        mGoogleSignInClient = GoogleSignIn.getClient(PlatformManager.getInstance().activity, gso);
		//创建的facebook回调
		this.callbackManager = CallbackManager.Factory.create();
		// This callback receives results only after callbackManager.onActivityResult is fed from
		// onActivityResult. Cancel and error both report loginFail; an error also shows an alert.
		LoginManager.getInstance().registerCallback(this.callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				loginFBSuccess(loginResult.getAccessToken());
			}

			@Override
			public void onCancel() {
				loginFail();
			}

			@Override
			public void onError(FacebookException exception) {
				showAlert(exception.toString());
				loginFail();
			}
		});
		// Only builds the billing objects; no connection opens until recharge or queryPurchases
		// finds the client not ready.
		this.initRecharge();
	}

	@Override
	public void initPlatform()
	{

	}

	@Override
	public boolean showLanchDialog()
	{
		return false;
	}

	@Override
	public boolean showStorageLanchDialog()
	{
		return false;
	}

	/**
	 * Maps the type string to an action index and then to a call; unknown types keep -1 and do
	 * nothing. For "rechargeSDK", param.param.id is read as an int and stored as text, e.g.
	 * {"id":101} gives mProductid "101". A missing or non-int id reports rechargeFail. Other
	 * exceptions, such as a missing "type", are printed and swallowed.
	 */
	@Override
	public void questPlatformExecute(JSONObject param) {
		try {
			String type = param.getString("type");
			int action = -1;
			switch (type) {
				case "initSDK":
					action = 0;
					break;
				case "loginSDK":
					action = 1;
					break;
				case "rechargeSDK":
					action = 2;
					break;
				case "logoutSDK":
					action = 3;
					break;
				case "queryPurchases":
					action = 4;
					break;
			}
			switch(action) {
				case 0://初始化
					init();
					break;
				case 1://登陆
					login(param.getString("param"));
					break;
				case 2://充值
					JSONObject params = param.getJSONObject("param");
					try{
						mProductid = "" + params.getInt("id");
						recharge();
					} catch(Exception ex){
						ex.printStackTrace();
						rechargeFail("analysis data fail");
					}
					break;
				case 3://注销登陆
					logout();
					break;
				case 4://补发查询
					queryPurchases();
					break;
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the Google request code is handled here, with showError true because the user
		// started this sign-in.
		switch (requestCode) {
			case RC_SIGN_IN:{
				Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
				handleSignInResult(task, true);
				break;
			}
			
		}

		// Every result, including the Google one, is also handed to the Facebook callback manager,
		// which delivers Facebook login results to the callback registered in the constructor.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean isNeedJudgeToShop()
	{
        // Opens the store page with the market: scheme when some activity can handle it; otherwise
        // it reuses the intent with the Play web URL. Returns true even if startActivity throws.
        try{
            Uri uri = Uri.parse("market://details?id=" + PlatformManager.getInstance().activity.getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW,uri);
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (PlatformManager.getInstance().activity.getPackageManager() != null && goToMarket.resolveActivity(PlatformManager.getInstance().activity.getPackageManager()) != null)
            {
                PlatformManager.getInstance().activity.startActivity(goToMarket);
            }else{
                goToMarket.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + PlatformManager.getInstance().activity.getPackageName()));
                PlatformManager.getInstance().activity.startActivity(goToMarket);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        return true;
	}
	public void showAlert(String message) {
		JSONObject json = new JSONObject();
		try {
			json.put("msg", message);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MainActivity.callToJs("showAlert",json);//弹出提示对话框
	}
	/**
	 * Prefers an unexpired Facebook token. Otherwise it tries a Google account that already holds
	 * the Drive scope. silentSignIn may finish at once or later; the deferred path passes
	 * showError false, so a failed silent sign-in reports loginFail with no alert. With no stored
	 * session at all, it reports loginFail.
	 */
	public void init() {
		Log.d("sdk", ">>>>>>>>>>>>>>>>Google init");
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
        boolean isLoggedIn = accessToken != null && !accessToken.isExpired();
        if(isLoggedIn) {
			loginFBSuccess(accessToken);
		} else {
			GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(PlatformManager.getInstance().activity);
			if (account != null && GoogleSignIn.hasPermissions(account, new Scope(Scopes.DRIVE_APPFOLDER))) {
				Task<GoogleSignInAccount> task = mGoogleSignInClient.silentSignIn();
				if (task.isSuccessful()) {
					// There's immediate result available.
					GoogleSignInAccount signInAccount = task.getResult();
					loginSuccess(signInAccount);
				} else {
					task.addOnCompleteListener(new OnCompleteListener<GoogleSignInAccount>() {
						@Override
						public void onComplete(Task<GoogleSignInAccount> task) {
							handleSignInResult(task, false);
						}
					});
				}
			} else {
				loginFail();
			}
		}
	}

	/**
	 * Logs out of both providers first, so a loginOutSuccess event is sent when the Google
	 * sign-out task completes, even during a login. Types other than "google" and "facebook" do
	 * nothing after the logout.
	 */
	public void login(String type) {
		logout();
		if (type.equals("google")) {
			Log.d("sdk", ">>>>>>>>>>>>>>>>Google login");
			Intent signInIntent = mGoogleSignInClient.getSignInIntent();
			PlatformManager.getInstance().activity.startActivityForResult(signInIntent, RC_SIGN_IN);
		} else if (type.equals("facebook")) {
			Log.d("sdk", ">>>>>>>>>>>>>>>>facebook login");
			// Only public_profile is requested; the result reaches the constructor's callback
			// through onActivityResult.
			LoginManager.getInstance().logInWithReadPermissions(PlatformManager.getInstance().activity, Arrays.asList("public_profile"));
		}
	}

	public void logout() {
		LoginManager.getInstance().logOut();
		
		// The listener is tied to the activity, and loginOutSuccess is sent whether or not
		// sign-out succeeded.
		mGoogleSignInClient.signOut()
			.addOnCompleteListener(PlatformManager.getInstance().activity, new OnCompleteListener<Void>() {
				@Override
				public void onComplete(Task<Void> task) {
					MainActivity.callToJs("loginOutSuccess",new JSONObject());//注销完成
				}
			});
	}

	private void handleSignInResult(Task<GoogleSignInAccount> completedTask, Boolean showError) {
        try {
            // getResult throws ApiException on failure; when showError is true, its status code is
            // appended to the localized alert text.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
			if (account == null) {
				loginFail();
			} else {
				loginSuccess(account);
			}
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            if (showError) {
				showAlert(PlatformManager.getInstance().activity.getString(R.string.google_login_fail)+":"+e.getStatusCode());
			}
            loginFail();
        }
	}
	private void loginSuccess(GoogleSignInAccount account) {
		Log.d("sdk", ">>>>>>>>>>>>>>>>Google login success");
		JSONObject json = new JSONObject();
		try {
			// open_id is the Google account id, and code is the server auth code requested in the
			// constructor's options.
			json.put("open_id", account.getId());
			json.put("code", account.getServerAuthCode());
			json.put("platform", "google");
			MainActivity.callToJs("loginSuccess",json);//调用游戏中的函数
			// Re-queries owned in-app purchases after login, which leads to a consume and a
			// rechargeSuccss event for each purchased item still owned.
			queryPurchases();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void loginFail() {
		MainActivity.callToJs("loginFail",new JSONObject());
	}

	private void loginFBSuccess(AccessToken accessToken) {
		Log.d("sdk", ">>>>>>>>>>>>>>>>facebook login success");
		JSONObject json = new JSONObject();
		try {
			// For Facebook, code carries the access token itself and open_id the Facebook user id.
			json.put("code", accessToken.getToken());
			json.put("open_id", accessToken.getUserId());
			json.put("platform", "facebook");
			MainActivity.callToJs("loginSuccess",json);//调用游戏中的函数
			queryPurchases();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private BillingClient mbillingClient;
	String mProductid;
	/**
	 * Last list given to buyGoodsSuccess; the consume listener looks up tokens here, so the list
	 * must still hold a consumed purchase when its response arrives.
	 */
	List<Purchase> mPurchases;
	private void initRecharge() {
		PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
			@Override
			public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
				// OK passes the purchases with isLoginQuery false, so paySuccess is sent before
				// consuming. Cancel sends rechargeFail without an alert. Any other code alerts
				// with the debug message.
				switch(billingResult.getResponseCode()) {
					case BillingClient.BillingResponseCode.OK:
						buyGoodsSuccess(purchases, false);
						break;
					case BillingClient.BillingResponseCode.USER_CANCELED:
						rechargeCanel();
						break;
					default:
						rechargeFail(billingResult.getDebugMessage());
						break;
				}
			}
		};

		this.consumeResponseListener = new ConsumeResponseListener() {
			@Override
			public void onConsumeResponse(BillingResult billingResult,String outToken) {
				// Matches the consumed token against mPurchases and reports rechargeSuccss for the
				// match; a failed consume alerts and reports rechargeFail.
				if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
					for(Purchase purchase : mPurchases) {
						if(purchase.getPurchaseToken().equals(outToken)) {
							rechargeSuccss(purchase);
						}
					}
				} else {
					Log.d("sdk", ">>>>>>>>>>>>>>>>GooglePlay consumePurchase fail");
					rechargeFail(billingResult.getDebugMessage());
				}
			}
		};

		this.purchasesResponseListener = new PurchasesResponseListener() {
			@Override
			public void onQueryPurchasesResponse(BillingResult billingResult,List<Purchase> purchases) {
				// Non-OK query results are dropped without telling the script.
				if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
					buyGoodsSuccess(purchases, true);
				}
			}
		};

		this.inAppPurchasesQurey = QueryPurchasesParams.newBuilder()
		.setProductType(BillingClient.ProductType.INAPP).build();

		// Pending purchases are allowed by the client, but buyGoodsSuccess acts only on the
		// PURCHASED state, so pending ones are passed over.
		mbillingClient = BillingClient.newBuilder(PlatformManager.getInstance().activity)
			.setListener(purchasesUpdatedListener)
			.enablePendingPurchases()
			.build();

		// One listener serves every connection attempt, and mAction tells it whether to resume
		// recharge (1) or queryPurchases (2). A failed connection is reported to the script only
		// for recharge. On disconnect, it restarts the connection with itself as listener.
		this.stateListener = new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(BillingResult billingResult) {
				if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
					// The BillingClient is ready. You can query purchases here.
					Log.d("sdk", ">>>>>>>>>>>>>>>>GooglePlay Connection success");
					if(mAction == 1) {
						recharge();
					} else if(mAction == 2) {
						queryPurchases();
					} 
				} else {
					Log.d("sdk", ">>>>>>>>>>>>>>>>GooglePlay Connection fail");
					if(mAction == 1) {
						rechargeFail(billingResult.getDebugMessage());
					}
					
				}
			}
			@Override
			public void onBillingServiceDisconnected() {
				// 连接断开后立即重连
				mbillingClient.startConnection(this);
			}
		};
	}
	BillingClientStateListener stateListener;
	/**
	 * Stays 0 until a billing call finds the client not ready; recharge sets 1 and queryPurchases
	 * sets 2.
	 */
	int mAction = 0;
	/**
	 * When ready, it queries details for mProductid as an in-app product and launches the flow
	 * with the first result; an empty list or an error reports rechargeFail. When not ready, it
	 * opens the connection, and the state listener calls it again.
	 */
	private void recharge() {
		if (mbillingClient.isReady()) {
			ProductDetailsResponseListener productDetailsListener = new ProductDetailsResponseListener() {
				@Override
				public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
					if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
						if(productDetailsList.size() == 0) {
							rechargeFail("productDetailsList.size() == 0");
							return;
						}
						toRechage(productDetailsList.get(0));
					} else {
						rechargeFail(billingResult.getDebugMessage());
					}
				}
			};
			List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
			productList.add(QueryProductDetailsParams.Product.newBuilder()
			  .setProductId(mProductid)
			  .setProductType(BillingClient.ProductType.INAPP)
			  .build());
			QueryProductDetailsParams queryProductDetailsParams =
			   QueryProductDetailsParams.newBuilder()
				.setProductList(productList)
				.build();
			mbillingClient.queryProductDetailsAsync(queryProductDetailsParams,productDetailsListener);
		} else {
			Log.d("sdk", ">>>>>>>>>>>>>>>>GooglePlay startConnection");
			mAction = 1;
			mbillingClient.startConnection(this.stateListener);
		}
		
	}

	private void toRechage(ProductDetails productDetail) {
		List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
		// Subscriptions need an offer token, taken from the first offer; in-app products, the only
		// type recharge queries, take the plain branch.
		if(BillingClient.ProductType.SUBS.equals(productDetail.getProductType()) && productDetail.getSubscriptionOfferDetails() != null) {
			productDetailsParamsList.add(
			BillingFlowParams.ProductDetailsParams.newBuilder()
				.setProductDetails(productDetail)
				.setOfferToken(productDetail.getSubscriptionOfferDetails().get(0).getOfferToken())
				.build()
			);
		} else {
			productDetailsParamsList.add(
			BillingFlowParams.ProductDetailsParams.newBuilder()
				.setProductDetails(productDetail)
				.build()
			);
		}
		 BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
		 .setProductDetailsParamsList(productDetailsParamsList).build();
		// The outcome arrives in the PurchasesUpdatedListener set in initRecharge, not here.
		mbillingClient.launchBillingFlow(PlatformManager.getInstance().activity, billingFlowParams);
	}

	AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener;
	ConsumeResponseListener consumeResponseListener;
	boolean mIsLoginQuery;
	/**
	 * Stores the list and flag for the consume listener, then consumes each PURCHASED item.
	 * paySuccess is sent first only for fresh purchases, not login queries; rechargeSuccss follows
	 * from the consume listener in both cases.
	 */
	private void buyGoodsSuccess(List<Purchase> purchases,boolean isLoginQuery) {
		mPurchases = purchases;
		mIsLoginQuery = isLoginQuery;
		for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
				if(!mIsLoginQuery) {
					paySuccess(purchase);
				}
				consumePurchase(purchase.getPurchaseToken());
            }
        }
	}

	PurchasesResponseListener purchasesResponseListener;
	QueryPurchasesParams inAppPurchasesQurey;
	/**
	 * Results go to buyGoodsSuccess with isLoginQuery true, so each consumed item yields
	 * rechargeSuccss but no paySuccess.
	 */
	private void queryPurchases() {
		if (mbillingClient.isReady()) {
			mbillingClient.queryPurchasesAsync(this.inAppPurchasesQurey,this.purchasesResponseListener);
		} else {
			Log.d("sdk", ">>>>>>>>>>>>>>>>GooglePlay startConnection");
			mAction = 2;
			mbillingClient.startConnection(this.stateListener);
		}
	}

	/**
	 * The alert joins a localized prefix with msg, while the script receives rechargeFail with an
	 * empty object.
	 */
	public void rechargeFail(final String msg)
	{
		JSONObject json = new JSONObject();
		showAlert(PlatformManager.getInstance().activity.getString(R.string.yyb_recharge_fail)+msg);
		MainActivity.callToJs("rechargeFail",json);//充值失败
	}

	/**
	 * Sends the same event as rechargeFail but shows no alert; used when the user cancels.
	 */
	public void rechargeCanel()
	{
		MainActivity.callToJs("rechargeFail",new JSONObject());
	}

	public void rechargeSuccss(Purchase purchase)
	{
		JSONObject json = new JSONObject();
		try {
			// The original purchase JSON is parsed so the script receives it nested as an object;
			// if parsing fails, the event is still sent with whatever was added.
			json.put("purchase", new JSONObject(purchase.getOriginalJson()));
			json.put("signature", purchase.getSignature());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MainActivity.callToJs("rechargeSuccss",json);//充值成功
	}

	public void paySuccess(Purchase purchase)
	{
		JSONObject json = new JSONObject();
		try {
				json.put("orderId", purchase.getOrderId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MainActivity.callToJs("paySuccess",json);//扣款成功
	}
	/**
	 * Does nothing while the client is disconnected, so that purchase stays owned until a later
	 * query consumes it.
	 */
	private void consumePurchase(String token) {
		if (mbillingClient != null&&mbillingClient.isReady()) {
			ConsumeParams consumeParams =
			ConsumeParams.newBuilder()
				.setPurchaseToken(token)
				.build();
		 	mbillingClient.consumeAsync(consumeParams, this.consumeResponseListener);
		}
	}

	private void acknowledgedPurchase(String token) {
		if (mbillingClient != null&&mbillingClient.isReady()) {
			AcknowledgePurchaseParams acknowledgePurchaseParams =
			AcknowledgePurchaseParams.newBuilder()
				.setPurchaseToken(token)
				.build();
		 	mbillingClient.acknowledgePurchase(acknowledgePurchaseParams, this.acknowledgePurchaseResponseListener);
		}
	}
}
