/*
 * Supplies Japanese text for a fixed set of English error messages. It also builds driver errors
 * through ErrorBuilder, always passing the shared INSTANCE as the translator. translate returns
 * the Japanese text only when the scope equals ErrorBuilder.currentLanguage and the message is an
 * exact key. In every other case the message comes back unchanged.
 */
package PelbeVik;

import java.util.Hashtable;

public class JapaneseMessages implements Translator {
    /**
     * The single instance that newError and newErrorWithCause hand to ErrorBuilder.
     */
    public static JapaneseMessages INSTANCE = new JapaneseMessages();

    private java.util.Hashtable<String, String> messages = null;

    protected JapaneseMessages() {
        messages = new java.util.Hashtable<String, String>();
        // Keys are the exact English messages, placeholders such as {0} included, so any change to
        // the English wording stops the lookup from matching.
        messages.put("If you are using OAuth, you must provide the authtoken. If you are using client login, you must provide the email and password.",
                "OAuthを使用する場合、authtokenを指定する必要があります。クライアントログインを使用する場合、Emailとパスワードを指定する必要があります。");

        messages.put("Authentication failed. Reenter your credentials.",
                "認証に失敗しました。認証情報を再入力してください。");

        messages.put("Authentication failed: {0}",
                "認証に失敗しました：{0}");

        messages.put("The Google service type must be specified for client login.",
                "クライアントログインにGoogleサービスのタイプを指定する必要があります。");

        messages.put("Both the OAuth Client Id and Client Secret must be specified.",
                "OAuthClientIdおよびOAuthClientSecretの両方を指定する必要があります。");

        messages.put("The token is expired. Tokens are valid for 3600 seconds.",
                "トークンの有効期限が切れています。有効期限は3600秒です。");
    }

    @Override
    public String translate(String scope, String message) {
        String value = message;

        // scope must be non-null, because equals is called on it.
        if (scope.equals(ErrorBuilder.currentLanguage)) {
            String localizedMessage = messages.get(message);

            // A missing or empty translation falls back to the original message.
            if (!StringUtils.isEmpty(localizedMessage)) {
                value = localizedMessage;
            }
        }

        return value;
    }

    public static DriverException newError(String key, String message, Object... args) {
        return ErrorBuilder.createError(INSTANCE, key, message, args);
    }

    public static DriverException newErrorWithCause(Exception cause, String key, String message, Object... args) {
        // The cause is forwarded after key and message, which is a different order from this
        // method's own parameters.
        return ErrorBuilder.createErrorWithCause(INSTANCE, key, message, cause, args);
    }
}
