package sdkserver;

import org.json.JSONObject;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in SDK server's pay answers (the SDK server is not part of this project): the order a
 * logged-in player asks for (/v2/Pay/Order, signed), and the channel's purchase verify
 * (/v2/Pay/Callback/<channel>), which answers "TRUE" only for a Google Play purchase, signed with
 * the billing key, of the product of an order this server issued and has not yet seen paid.
 */
public class PayEndpoints {
    private static int nextOrder = 1;

    static {
        SdkServer.register("/v2/Pay/Order", true, PayEndpoints::order);
        SdkServer.register("/v2/Pay/Callback/", false, PayEndpoints::callback);
    }

    static String order(Request request) throws Exception {
        String userName = SdkState.userOfToken(request.param("userToken"));
        if (userName == null) {
            return SdkServer.answer(401, "invalid token", null);
        }
        String productId = request.param("productId");
        if (productId == null || productId.isEmpty()) {
            return SdkServer.answer(400, "no productId", null);
        }
        String orderId;
        synchronized (PayEndpoints.class) {
            orderId = "GO" + (nextOrder++);
        }
        Map<String, String> order = new HashMap<>(request.params);
        order.put("userName", userName);
        SdkState.ORDERS.put(orderId, order);
        JSONObject extension = new JSONObject();
        extension.put("productId", productId);
        extension.put("billNO", request.param("extension"));
        JSONObject data = new JSONObject();
        data.put("orderId", orderId);
        data.put("extension", extension.toString());
        return SdkServer.answer(200, "ok", data);
    }

    static String callback(Request request) throws Exception {
        Map<String, String> order = SdkState.ORDERS.get(request.param("orderId"));
        String data = request.param("data");
        if (order == null || data == null || !"google".equals(request.param("haiwai"))
                || !signedByPlay(data, request.param("signature"))) {
            return "FALSE";
        }
        JSONObject purchase = new JSONObject(data);
        synchronized (order) {
            if (order.containsKey("paid") || !purchase.optString("productId").equals(order.get("productId"))) {
                return "FALSE";
            }
            order.put("paid", purchase.optString("purchaseToken"));
        }
        return "TRUE";
    }

    /** Google Play signs the purchase data (SHA1withRSA) with the app's billing key. */
    private static boolean signedByPlay(String data, String signature) {
        try {
            PrivateKey key = ServerKeys.privateKey(ServerKeys.BILLING_PRIVATE_KEY);
            RSAPrivateCrtKey crt = (RSAPrivateCrtKey) key;
            PublicKey publicKey = KeyFactory.getInstance("RSA")
                    .generatePublic(new RSAPublicKeySpec(crt.getModulus(), crt.getPublicExponent()));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(publicKey);
            verifier.update(data.getBytes("UTF-8"));
            return verifier.verify(Base64.getDecoder().decode(signature));
        } catch (Exception e) {
            return false;
        }
    }
}
