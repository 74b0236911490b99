package unnamed;

/** The "rating" push: the driver's new like count and stars. */
public class RatingResponse {
    private Integer like;
    private Operation.Rating stars;

    public Integer getLike() { return like; }
    public Operation.Rating getStars() { return stars; }
}
