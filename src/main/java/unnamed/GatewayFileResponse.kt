package unnamed

/** The answer to a payment gateway file id upload (REST gateway_file_id). */
class GatewayFileResponse
