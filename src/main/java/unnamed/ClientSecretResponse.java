package unnamed;

/** The payment gateway's client secret for adding a card (REST payment/get_client_secret). */
public class ClientSecretResponse {
    private Response response;

    public Response getResponse() {
        return response;
    }

    public static class Response {
        private String clientSecret;

        public String getClientSecret() {
            return clientSecret;
        }
    }
}
