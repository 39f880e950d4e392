/*
 * Matcher2 that rejects every candidate; the candidate must be a ChainStep, otherwise the cast
 * throws ClassCastException.
 */
package ads;

public class ChainFilter implements Matcher2
{
    @Override
    public boolean matches(Matcher2.Candidate c)
    {
        final InterceptorCallFactory.ChainCall.ChainStep ctx=(InterceptorCallFactory.ChainCall.ChainStep)c;
        final ApiResponse response=ctx.response;
        return(false);
    }
}
