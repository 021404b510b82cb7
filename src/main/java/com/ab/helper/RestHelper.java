/*
 * Holds one Retrofit instance and runs REST calls built from it, and builds SSL contexts that
 * trust a certificate stored in the app's assets. init replaces any existing instance, and before
 * init getInstance only logs an error and returns null. call turns a service interface into a
 * Retrofit service, lets the CallBack build the Call from it, and hands the call and callback to a
 * RestTask for asynchronous execution.
 */
package com.ab.helper;

import android.content.Context;
import android.content.res.AssetManager;

import com.ab.DefaultApp;
import com.ab.util.Log;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import retrofit2.Call;
import retrofit2.Retrofit;

public class RestHelper {
    /**
     * The caller supplies both the request, through createCall, and the handlers for its outcome.
     */
    public interface CallBack<ServiceType, CallBackType> {
        Call<CallBackType> createCall(final ServiceType service);

        void success(final CallBackType result);

        void fail(int status, final String msg);

        void networkError();
    }

    static final String LOG_TAG = RestHelper.class.getSimpleName();

    private static RestHelper instance = null;

    private Retrofit mRtf;

    public static RestHelper getInstance() {
        if (instance == null) {
            Log.e(LOG_TAG, "需要先调用RestHelper.initApp 进行初始化!");
        }
        return instance;
    }

    public static void init(Retrofit retrofit) {
        instance = null;
        instance = new RestHelper(retrofit);
    }

    private RestHelper(Retrofit rtf) {
        mRtf = rtf;
    }

    public <ServiceType>  ServiceType createService(Class<ServiceType> serviceClass) {
        // Retrofit.create builds a new implementation of the annotated service interface on every
        // call; nothing is cached here.
        return mRtf.create(serviceClass);
    }

    public <ServiceType, CallBackType> Call<CallBackType> createCall(Class<ServiceType> serviceClass, CallBack<ServiceType, CallBackType> callback) {
        ServiceType service = createService(serviceClass);
        return callback.createCall(service);
    }

    public <ServiceType, CallBackType> void call(Class<ServiceType> serviceClass, CallBack<ServiceType, CallBackType> callback){
        call(serviceClass, callback, null);
    }

    public <ServiceType, CallBackType> void call(Class<ServiceType> serviceClass, CallBack<ServiceType, CallBackType> callback, Context context){
        Call<CallBackType> call = createCall(serviceClass, callback);
        // A CallBack that returns null from createCall cancels the request silently, and none of
        // its handlers is invoked.
        if(null == call) {
            return;
        }
        new RestTask<>(call, callback).execute();
    }

    /**
     * Reads one X.509 certificate from the assets file into an empty keystore of the platform
     * default type, under the alias "ca". Any failure, such as a missing file, is logged and
     * yields null.
     */
    private static KeyStore getKeyStore(String certificateAssetsFileName) {
        KeyStore localTrustStore = null;
        try {
            AssetManager assetManager = DefaultApp.getInstance().getAssets();

            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            InputStream caInput = assetManager.open(certificateAssetsFileName);
            Certificate ca;
            try {
                ca = cf.generateCertificate(caInput);
                Log.d("RestHelper", "ca=" + ((X509Certificate) ca).getSubjectDN());
            } finally {
                caInput.close();
            }
            localTrustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null, null) initializes an empty keystore; entries cannot be added before a
            // keystore is loaded.
            localTrustStore.load(null, null);
            localTrustStore.setCertificateEntry("ca", ca);
        } catch (Exception e) {
            Log.e("RestHelper", "Error during getting keystore", e);
        }
        return localTrustStore;
    }

    public static SSLContext getSslContextForCertificateFile(String certificateAssetsFileName) {
        try {
            KeyStore keyStore = getKeyStore(certificateAssetsFileName);
            if (keyStore == null) {
                // Thrown inside the try, so it is caught below and turned into the generic
                // RuntimeException.
                throw new IllegalStateException("Keystore for certificate from assets is unavailable");
            }
            SSLContext sslContext = SSLContext.getInstance("SSL");
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);
            // No key managers are passed, so no client certificate is offered; trust comes only
            // from the asset certificate.
            sslContext.init(null, tmf.getTrustManagers(), new SecureRandom());
            return sslContext;
        } catch (Exception e) {
            Log.e("RestHelper", "Error during creating SslContext for certificate from assets", e);
            throw new RuntimeException("Error during creating SslContext for certificate from assets");
        }
    }

}
