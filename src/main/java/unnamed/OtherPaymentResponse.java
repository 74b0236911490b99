package unnamed;

/** The "new_payment_method" push: the booking's payment method changed. */
public class OtherPaymentResponse {
}
