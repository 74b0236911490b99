package unnamed;

/** The "topupSuccessful" push: the driver's balance was topped up. */
public class TopUpMolpayResponse {
    private String id;
    private Double amount;
    private String currencyISO;

    public String getId() { return id; }
    public Double getAmount() { return amount; }
    public String getCurrencyISO() { return currencyISO; }
}
