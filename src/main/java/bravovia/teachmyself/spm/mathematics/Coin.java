package bravovia.teachmyself.spm.mathematics;

/**
 * One coin record. Nothing here keeps coinsBalance equal to coinsEarned minus coinsSpent. Each
 * value is stored exactly as passed in, so callers must keep the three consistent.
 */
public class Coin {

    long coinsId;
    String date ;
    int coinsBalance;
    int coinsEarned;
    int coinsSpent;
    long questionId;
    long notesId;
    String advertisingId;
    String deviceId;


    /**
     * Leaves every field at its default: the numbers at 0 and the strings at null.
     */
    public Coin(){}


    /**
     * coinsId is not a parameter here, so it stays 0 until setCoinsId is called. date is kept as
     * given, with no format check.
     */
    public Coin(String date,int coinsBalance,int coinsEarned,int  coinsSpent,
                long questionId,long notesId,String advertisingId,String  deviceId ){


        this.date = date;
        this.coinsBalance = coinsBalance;
        this.coinsEarned = coinsEarned;
        this.coinsSpent = coinsSpent;
        this.questionId = questionId ;
        this.notesId = notesId;
        this.advertisingId = advertisingId;
        this.deviceId = deviceId;


    }






    /**
     * Get Coin Id.
     *
     * @return the coin id
     */
    public long getCoinsId() {
        return coinsId;
    }

    /**
     * Set Coin id.
     *
     * @param  id  the coin id to set
     */
    public void setCoinsId(long id) {

        this.coinsId = id;

    }


    /**
     * Get  Date.
     *
     * @return the date
     */
    public String getDate() {
        return date;
    }

    /**
     * Set date.
     *
     * @param date the date to set
     */
    public void setDate(String date) {

        this.date = date;
    }


    /**
     * Get Coins Balance.
     *
     * @return a   Coins Balance
     */
    public int getCoinsBalance() {
        return coinsBalance;
    }

    /**
     * Set Coins Balance.
     *
     * @param coins  the coins to set
     */
    public void setCoinsBalance(int coins) {

        this.coinsBalance = coins;
    }

    /**
     * Get  CoinsEarned.
     *
     * @return the coins earned
     */
    public int getCoinsEarned() {
        return coinsEarned;
    }

    /**
     * Set Coins Earned.
     *
     * @param coins the coins earned to set
     */
    public void setCoinsEarned(int coins) {

        this.coinsEarned = coins;
    }


    /**
     * Get Coins Spent.
     *
     * @return Coins Spent
     */
    public int getCoinsSpent() {
        return coinsSpent;
    }

    /**
     * Set  Coins Spent
     *
     * @param coins the coins to set
     */

    public void setCoinsSpent(int coins) {

        this.coinsSpent = coins;
    }

    /**
     * Get Question Id.
     *
     * @return  Question Id
     */
    public long  getQuestionId() {
        return questionId;
    }

    /**
     * Set   Question Id
     *
     * @param  id the Question id to set
     */

    public void setQuestionId(long id) {
        this.questionId = id;

    }
    /**
     * Get Notes Id.
     *
     * @return a Notes Id
     */
    public long getNotesId() {
        return notesId;
    }

    /**
     * Set  Notes Id
     *
     * @param id the Notes to set
     */

    public void setNotesId(long id) {
        this.notesId = id;
    }

    /**
     * Get AdvertisingID.
     *
     * @return a AdvertisingID
     */
    public String getAdvertisingID() {
        return advertisingId;
    }

    /**
     * set  AdvertisingID.
     *
     * @param advertisingId the advertising id to set
     */
    public void setAdvertisingID(String advertisingId) {

        this.advertisingId = advertisingId;

    }


    /**
     * Get Device ID.
     *
     * @return a Device ID.
     */
    public String getDeviceID() {
        return deviceId;
    }

    /**
     * set  Device ID
     *
     * @param deviceId the device id to set
     */
    public void setDeviceID(String deviceId) {

        this.deviceId = deviceId;

    }


    @Override
    public String toString() {
        // The text includes advertisingId and deviceId, so anything that logs it also records
        // both.
        return "Coins ["
                + "Coins_id = " + coinsId
                + ", dateOfPurchased/Earned = " + date
                + ", coinsBalance = " + coinsBalance
                + ", coinsEarned = " + coinsEarned
                + ", coinsSpent = " + coinsSpent
                + ", questionID = " + questionId
                + ", notesID = " + notesId
                + ", advertisingID = " + advertisingId
                + ", DeviceID = " + deviceId
                + "]";
    }
}
