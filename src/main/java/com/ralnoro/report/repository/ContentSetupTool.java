/*
 * Command-line tool that adds a named provider location to a repository. main checks for exactly
 * seven arguments, then the constructor runs a fixed sequence: get the default software component
 * from StartPFS, deploy platform services with the config file, log in, build a RepositoryFactory
 * from the session, look up the repository and call addProvider on it. Each step needs the result
 * of the one before, so the order cannot change. A null result or a thrown exception is reported
 * on standard error and ends the process with status -1, and success ends it with status 0.
 */
package com.ralnoro.report.repository;

import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.user.UserInitializationException;
import com.ralnoro.util.ChainedException;

/**
   This class is useful for debugging PFS issues.
   <P>
   It uses the PFS StartPFS support class to make certain
   PFS/Repository calls.
   <P>
   It may be called from the command line.
*/
public class ContentSetupTool
{
    public static void main( String[] args )
    {
        // Arguments are positional: configFile, repositoryName, providerName, providerLocation,
        // userId, password, domain. Any other count prints usage and exits with -1, so the exit(0)
        // below is reached only after the constructor returns.
        if( args.length != 7 )
        {
            printUsageAndExit();
        }
        else
        {
            String configFile = args[0];
            String repositoryName = args[1];
            String providerName = args[2];
            String providerLocation = args[3];
            String userId = args[4];
            String password = args[5];
            String domain = args[6];
            new ContentSetupTool( configFile, repositoryName, providerName, providerLocation, userId, password, domain );
        }
        System.exit( 0 );
    }

    private static void printUsageAndExit()
    {
        // The example shows a quoted provider name that contains a space, which must be quoted to
        // stay one argument.
        System.out.println( "Usage:\n\tjava  com.ralnoro.report.repository.ContentSetupTool configFile repositoryName providerName providerLocation userId password domain\n\nExample:\n\tjava com.ralnoro.report.repository.ContentSetupTool c:\\BIReporting\\config\\sas_pfs_services_core.xml SampleRepo \"BIP Tree\" http://content.example/repositoryContent/ sampleuser SamplePass1 SAMPLEDOMAIN" );
        System.exit( -1 );
    }


    /**
       Deploys the platform services, logs in, and adds a provider
       location to the named repository.
    */
    public ContentSetupTool( String configFile,
                             String repositoryName,
                             String providerName,
                             String providerLocation,
                             String userId,
                             String password,
                             String domain )
    {
        try
        {
            System.out.println( "Obtaining default software component..." );
            String defaultComponent = StartPFS.getDefaultSoftwareComponentName();
            if( defaultComponent == null )
            {
                fail( "StartPFS.getDefaultSoftwareComponentName() returned null" );
            }
            System.out.println( "Deploying platform services..." );
            StartPFS.deployPlatformServices( configFile, defaultComponent );
            System.out.println( "Logging in...  " + userId + " / " + domain );
            // The password is passed to login but left out of the progress line above and the
            // failure message below.
            SessionContextInterface session = StartPFS.loginUser( userId, password, domain );
            if( session == null )
            {
                fail( "StartPFS.loginUser(" + userId + ", " + domain + ") returned null" );
            }
            System.out.println( "Obtaining repository factory..." );
            RepositoryFactory rf = new RepositoryFactory( session );
            if( rf == null )
            {
                fail( "Unable to construct RepositoryFactory object." );
            }
            System.out.println( "Obtaining repository '" + repositoryName + "'..." );
            Repository r = rf.getRepository( repositoryName );
            if( r == null )
            {
                fail( "Unable to access Repository " + repositoryName );
            }
            // The cast assumes the factory returns an OMRRepository; any other type throws
            // ClassCastException, which the catch below reports like any other failure.
            OMRRepository omrR = (OMRRepository)r;
            System.out.println( "Assigning provider location..." );
            omrR.addProvider( providerName, providerLocation );
            System.out.println( "Operation successful." );
        }
        catch( Exception e )
        {
            System.err.println( "----------- Fatal error: Outermost Exception ------------" );
            e.printStackTrace();
            // When the exception wraps a cause, the root cause is printed as well. Only when e is
            // itself the root and is a UserInitializationException are its collected inner
            // exceptions printed one by one.
            Throwable innermost = ChainedException.getRootException( e );
            if( e != innermost )
            {
                System.err.println( "----------- Innermost Exception -------------------------" );
                innermost.printStackTrace();
            }
            else if( innermost instanceof UserInitializationException )
            {
                UserInitializationException uie = (UserInitializationException)innermost;
                Exception[] eArray = uie.getExceptions();
                for( int i = 0; i < eArray.length; i++ )
                {
                    System.err.println( "----------- Inner Exception[" + i + "] -------------------------" );
                    eArray[i].printStackTrace();
                }
            }
            System.err.println( "---------------------------------------------------------" );
            fail( e.getMessage() );
        }
    }

    /**
     * Prints the message and exits with -1; because System.exit does not return, steps after a
     * fail call inside the try never run.
     */
    private void fail( String msg )
    {
        System.err.println( "\nERROR\n" + msg + "\n...Exiting." );
        System.exit( -1 );
    }

}
