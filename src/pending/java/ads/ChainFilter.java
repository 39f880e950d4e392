package ads;

public class ChainFilter implements Matcher2
{
    @Override
    public boolean matches(Matcher2.Candidate c)
    {
        final TripleFrame.ReportEvent2 ctx=(TripleFrame.ReportEvent2)c;
        final ApiResponse response=ctx.response;
        return(false);
    }
}
