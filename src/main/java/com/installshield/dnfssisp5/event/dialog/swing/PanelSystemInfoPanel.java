/*
 * Builds the text of a wizard information panel from what is already installed on the host and
 * decides whether the installer may go on. initializeUISystemInfoPanel calls
 * generateSystemInfoData, which fills the shared panelText field and returns ALLOW_INSTALLATION or
 * FORBID_INSTALLATION. The panel control then receives panelText, and the next button is disabled
 * on a forbid. Add-on detection first asks the registry service for the newest object with the
 * product's UID and, failing that, parses pkginfo output. Both paths store the found version,
 * directory and uninstaller path in instance fields that the decision logic reads afterwards. The
 * client check chains several pkginfo runs: one to find the mqm package name, one to list that
 * package, and for non-base packages one to list the base mqm package for its NAME.
 */
package com.installshield.dnfssisp5.event.dialog.swing;

import com.installshield.event.ui.ISDialogContext;
import com.installshield.product.SoftwareObject;
import com.installshield.product.SoftwareObjectKey;
import com.installshield.product.service.product.ProductService;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.ui.controls.ISButton;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;

/** This class generates the text of the UI Panel "Panel_SystemInfo" from the
   	 installed SAG Add-On and WebSphere MQ Client levels and decides whether
   	 the installation may continue.
*/

public class PanelSystemInfoPanel {

    /**
     * Wizard bean id of the destination panel; generateSystemInfoData deactivates that bean when
     * an existing installation directory is reused, so the user is not asked for one.
     */
    private String destinationPanelBeanId = "destinationPanel";
	/**
	 * Bean id in /product.xml whose key supplies the version being installed;
	 * retrieveInstalledSAGAddOnVersion uses the tree root's key instead, whose UID drives the
	 * registry lookup.
	 */
	private String productBeanId = "overallProductBean";

    /**
     * Shared result of generateSystemInfoData, read by initializeUISystemInfoPanel right after the
     * call; it stays empty if generation ends by an exception other than ServiceException.
     */
    private String panelText = new String("");
    
    // Saved String: Version
    private String prevSaoFormattedVersion = null;
    /**
     * Version parts of the already installed add-on, filled by the registry lookup or by parsing a
     * pkginfo VERSION line; they are null until then, and the decision branches call equals on
     * them.
     */
    private String preSaoMajor = null;
    private String preSaoMinor = null;
    private String preSaoMaintenance = null;
    private String preSaoUpdate = null;
    /**
     * Placeholder text that ends up in log and panel messages when neither the registry object nor
     * a BASEDIR line supplied a directory.
     */
    private String preSaoInstallationDir = "[installation directory not available]";
    /**
     * Replaced by "<install dir>/_uninst/uninstall.jar" once an installation directory is known;
     * the decision branches test this path with fileExists to tell a real installation from
     * registry leftovers.
     */
    private String preSaoUninstaller = "/opt/IBM/WBIFN_SAGAddOn/_uninst/uninstaller.jar";
    
    // WMQ Client
    private String wmqProductName = "[product not yet retrieved]";
    /**
     * Placeholders stay visible in the messages if the package listing lacks the matching line;
     * WmqCheckExist overwrites these three fields from the NAME, VERSION and BASEDIR lines.
     */
    private String wmqFormattedVersion = "[format not yet retrieved]";
    private String wmqInstallationDir = "[installation directory not available]";
	/**
	 * Compared by exact string equality with the NAME found in the package listing.
	 */
	public final String wmqRequiredProductName = "WebSphere MQ Client for Sun Solaris";
	public final String wmqRequiredVersions[] = {"5.3", "6.0"};

	/**
	 * Return codes of generateSystemInfoData; only FORBID_INSTALLATION changes the UI, by
	 * disabling the next button.
	 */
	private static final int ALLOW_INSTALLATION						= 0;

	private static final int FORBID_INSTALLATION					= 1;

	/**
	 * Frame button name looked up to control whether the user can move past this panel.
	 */
	private static final String NEXT_BUTTON						= "next" ;

	/**
	 * Fills the system information panel and disables the next button if the installation is forbidden.
	 */
	public void initializeUISystemInfoPanel( ISDialogContext dialogContext )
	{
		// The button is fetched before the data is generated; this class only ever calls
		// setEnabled(false) on it and never turns it back on.
		ISButton nextButton = dialogContext.getISFrame().getButton( NEXT_BUTTON );

        // Initialize the UI data
		int decisionCode = generateSystemInfoData( dialogContext ) ;

		// panelText must already be filled by the call above; setting the HTML control earlier
		// would show the empty initial text.
		dialogContext.getISPanel().getISHtmlControl("Panel_SystemInfo").setText(panelText);


	   //   Enable or disable the next button
		if ( decisionCode == FORBID_INSTALLATION ) {
			nextButton.setEnabled( false ) ;	
		}
	}
	

	
	/**
	   returns: ALLOW_INSTALLATION / FORBID_INSTALLATION
	 */
	public int generateSystemInfoData( ISDialogContext dialogContext )
	{
        // Starts permissive; four branches below switch it to FORBID_INSTALLATION and nothing
        // switches it back.
        int installationDecisionCode = ALLOW_INSTALLATION;
        
        String log_msg = null;
        boolean saoFound = false;
        // Collects the panel message in display order: add-on status first, then client status,
        // then the closing sentences, with sections separated by three newlines.
        StringBuffer buffer = new StringBuffer();
        
        try {
			// get the SIP4J services we need to perform registry operations
			ProductService ps = (ProductService)dialogContext.getService( "productService" );
			// Any ServiceException from these service calls or from
			// retrieveInstalledSAGAddOnVersion is handled by the catch block at the end of the
			// method.
			RegistryService rs = (RegistryService)dialogContext.getService(   
					"registryService" );
			// Used only to test whether the uninstaller jar of a found installation exists.
			FileService fileService = dialogContext.getFileService();


		
			//Get the version Object (both formatted and unformatted)
			SoftwareObjectKey product_key = (SoftwareObjectKey)ps.getProductBeanProperty(
					"/product.xml", productBeanId, "key" );
			String sagVersion =
                product_key.getVersion().getMajor() + "." +
                product_key.getVersion().getMinor() + "." +
                product_key.getVersion().getMaintenance() + "." +
                product_key.getVersion().getUpdate() ;

            // log first information
            log_msg = "Starting the installation of SAG Add-On v." + sagVersion + ".";
            dialogContext.getServices().logEvent( this, "DNF_INFORMATION", log_msg );
            
            // retrieve information about a possibly installed SAG Add-On
            saoFound = retrieveInstalledSAGAddOnVersion( ps, rs, dialogContext );
            // With nothing found, the add-on section holds only the no-installation text and the
            // decision stays ALLOW_INSTALLATION at this point.
            if (!saoFound) {
            	// log token...
                dialogContext.getServices().logEvent( this, "DNF_INFORMATION", "No SWIFTAlliance Gateway Add-On is currently installed.");
                
                // ... and add to message
                buffer.append( dialogContext.resolveString( "$L(com.ibm.dnf.sao.ismp.beans.i18n.SAOInstallationResources, SystemInfoPanel.noLocalSagAddOnInstallation)" ) );

            } else {
            	// log token...
                dialogContext.getServices().logEvent( this, "DNF_INFORMATION", "SWIFTAlliance Gateway Add-On v." + prevSaoFormattedVersion + " is already installed in " + preSaoInstallationDir + ".");
                
                // The first three branches cover older levels (1.x, 2.1.x, and 2.2.0.x below
                // update 3 for release 6) that are not overwritten in place: if their uninstaller
                // jar still exists the install is forbidden, otherwise only registry leftovers
                // remain, so a warning is shown and installation stays allowed.
                if ( preSaoMajor.equals( "1" ) ) {
                	// Existence of the uninstaller decides between a real installation and a stale
                	// registry entry.
                	if ( fileService.fileExists( preSaoUninstaller ) ) {
						// log error
						dialogContext.getServices().logEvent( this, "DNF_ERROR", "The InstallShield wizard cannot overwrite the level that is already installed. Before you can install a new level of the SAG Add-On, you must first uninstall the currently installed level of the SAG Add-On." );
	                                
						// ... and add to message
						buffer.append( dialogContext.resolveString( "$L(com.ibm.dnf.sao.ismp.beans.i18n.SAOInstallationResources, SystemInfoPanel.foundOlderSagAddOnInstallation, " + prevSaoFormattedVersion + ", " + preSaoInstallationDir + ", " + preSaoUninstaller + ", " + sagVersion + ")" ) );
						// The message passes old version, directory, uninstaller path and new
						// version as arguments so the user can see what to uninstall first.
						installationDecisionCode = FORBID_INSTALLATION;
                	
                	} else {
						// log warning
						dialogContext.getServices().logEvent( this, "DNF_WARNING", "SWIFTAlliance Gateway Add-On Registry has leftovers" );


						// ... and add to message
						buffer.append( dialogContext.resolveString( "$L(com.ibm.dnf.sao.ismp.beans.i18n.SAOInstallationResources, SystemInfoPanel.foundOlderSagAddOnRegistry, " + prevSaoFormattedVersion + ")" ) );
                	}

				} else if ( ( preSaoMajor.equals( "2" ) ) && ( preSaoMinor.equals( "1" ) ) ) {
                	// Same two-way check as for 1.x levels, applied to 2.1.x.
                	if ( fileService.fileExists( preSaoUninstaller ) ) {
						// log error
						dialogContext.getServices().logEvent( this, "DNF_ERROR", "The InstallShield wizard cannot overwrite the level that is already installed. Before you can install a new level of the SAG Add-On, you must first uninstall the currently installed level of the SAG Add-On." );
	                                
						// ... and add to message
						buffer.append( dialogContext.resolveString( "$L(com.ibm.dnf.sao.ismp.beans.i18n.SAOInstallationResources, SystemInfoPanel.foundOlderSagAddOnInstallation, " + prevSaoFormattedVersion + ", " + preSaoInstallationDir + ", " + preSaoUninstaller + ", " + sagVersion + ")" ) );
						installationDecisionCode = FORBID_INSTALLATION;
                	
                	} else {
						// log warning
						dialogContext.getServices().logEvent( this, "DNF_WARNING", "SWIFTAlliance Gateway Add-On Registry has leftovers" );


						// ... and add to message
						buffer.append( dialogContext.resolveString( "$L(com.ibm.dnf.sao.ismp.beans.i18n.SAOInstallationResources, SystemInfoPanel.foundOlderSagAddOnRegistry, " + prevSaoFormattedVersion + ")" ) );
                	}

				} else if ( ( preSaoMajor.equals( "2" ) ) && ( preSaoMinor.equals( "2" ) ) && ( preSaoMaintenance.equals( "0" ) ) && ( (Integer.parseInt( preSaoUpdate )) < 3 ) && ( dialogContext.resolveString( "$V(DNF_SAG_RELEASE)" ).equals( "6" ) ) ) {
                	// Reached only for 2.2.0.x with x below 3 and when the DNF_SAG_RELEASE
                	// variable resolves to "6". Integer.parseInt throws NumberFormatException on a
                	// non-numeric update part, and the ServiceException handler below does not
                	// catch it.
                	if ( fileService.fileExists( preSaoUninstaller ) ) {
						// log error
						dialogContext.getServices().logEvent( this, "DNF_ERROR", "The InstallShield wizard cannot overwrite the level that is already installed. Before you can install a new level of the SAG Add-On, you must first uninstall the currently installed level of the SAG Add-On." );
	                                
						// ... and add to message
						buffer.append( dialogContext.resolveString( "$L(com.ibm.dnf.sao.ismp.beans.i18n.SAOInstallationResources, SystemInfoPanel.foundOlderSagAddOnInstallation, " + prevSaoFormattedVersion + ", " + preSaoInstallationDir + ", " + preSaoUninstaller + ", " + sagVersion + ")" ) );
						installationDecisionCode = FORBID_INSTALLATION;
                	
                	} else {
						// log warning
						dialogContext.getServices().logEvent( this, "DNF_WARNING", "SWIFTAlliance Gateway Add-On Registry has leftovers" );


						// ... and add to message
						buffer.append( dialogContext.resolveString( "$L(com.ibm.dnf.sao.ismp.beans.i18n.SAOInstallationResources, SystemInfoPanel.foundOlderSagAddOnRegistry, " + prevSaoFormattedVersion + ")" ) );
                	}

				} else if ( compareLevels( new String[] { preSaoMajor, preSaoMinor, preSaoMaintenance, preSaoUpdate }, splitStringIntoArray( sagVersion, '.' ) ) > 0 ) {
                	// log error
					dialogContext.getServices().logEvent( this, "DNF_ERROR", "The level that is already installed (v." + prevSaoFormattedVersion + ") is more recent than the level to be installed (v." + sagVersion + "). Before you can install level " + sagVersion + ", you must first uninstall level " + prevSaoFormattedVersion + "." );
                                
					// ... and add to message
					buffer.append( dialogContext.resolveString( "$L(com.ibm.dnf.sao.ismp.beans.i18n.SAOInstallationResources, SystemInfoPanel.foundNewerSagAddOn, " + prevSaoFormattedVersion + ", " + preSaoInstallationDir + ", " + sagVersion + ")" ) );
					installationDecisionCode = FORBID_INSTALLATION;
					
				} else {
					// log information
					dialogContext.getServices().logEvent( this, "DNF_INFORMATION", "The level that is already installed will be overwritten. If a profile (dnfcssao.cfg) has already been created, it will not be deleted." );


					// ... and add to message
					buffer.append( dialogContext.resolveString( "$L(com.ibm.dnf.sao.ismp.beans.i18n.SAOInstallationResources, SystemInfoPanel.installedSagAddOnInfo, " + prevSaoFormattedVersion + ", " + preSaoInstallationDir + ")" ) );

					// reuse the existing installation directory and skip the destination panel
					ps.setProductBeanProperty( "/product.xml", ps.getProductTreeRoot("/product.xml"), "installLocation", preSaoInstallationDir );
					// Reached when the installed level is equal or older: installLocation on the
					// product root is set to the existing directory and the destination panel bean
					// is deactivated, so the new level goes over the old one in place.
					dialogContext.getWizard().getWizardTree().findWizardBean( destinationPanelBeanId ).setActive( false );
				}
			}
				
			// WmqCheckExist fills wmqProductName, wmqFormattedVersion and wmqInstallationDir as
			// side effects, so those fields are read only after it returns. It never touches
			// installationDecisionCode; a missing or wrong client only changes the panel text.
			if ( WmqCheckExist( dialogContext ) ) {
				// log information
				dialogContext.getServices().logEvent( this, "DNF_INFORMATION", "Found local " + wmqProductName + ", version " + wmqFormattedVersion + ", in " + wmqInstallationDir );


				// ... and add to message
				if (    ( wmqProductName.compareTo(wmqRequiredProductName) == 0 )
					 && ( ( wmqFormattedVersion.startsWith(wmqRequiredVersions[0]) ) || ( wmqFormattedVersion.startsWith(wmqRequiredVersions[1]) ) ) ) {
	                buffer.append( "\n\n\n" + dialogContext.resolveString( "$L(com.ibm.dnf.sao.ismp.beans.i18n.SAOInstallationResources, SystemInfoPanel.installedWmqInfo, " + wmqProductName + ", " + wmqFormattedVersion + ", " + wmqInstallationDir + ")" ) );
					
				} else {
	                // Wrong product name or unsupported version, e.g. "7.0.1"; the message lists
	                // the required name and both accepted versions.
	                buffer.append( "\n\n\n" + dialogContext.resolveString( "$L(com.ibm.dnf.sao.ismp.beans.i18n.SAOInstallationResources, SystemInfoPanel.wrongWmqVersionInfo, " + wmqProductName + ", " + wmqFormattedVersion + ", " + wmqInstallationDir + ", " + wmqRequiredProductName + ", " + wmqRequiredVersions[0] + "(SAG6) or " + wmqRequiredVersions[1] + "(SAG6|SAG6.1)" + ")" ) );
				}

			} else {
				// add to message
				buffer.append( "\n\n\n" + dialogContext.resolveString( "$L(com.ibm.dnf.sao.ismp.beans.i18n.SAOInstallationResources, SystemInfoPanel.noLocalWmqInstallation, " + wmqRequiredProductName + ", " + wmqRequiredVersions[0] + "(SAG6) or " + wmqRequiredVersions[1] + "(SAG6|SAG6.1)" + ")" ) );
			}

            
            // The closing continue and abort sentences are appended only on the normal path, not
            // after a ServiceException.
            buffer.append( "\n\n\n" + dialogContext.resolveString( "$L(com.ibm.dnf.sao.ismp.beans.i18n.SAOInstallationResources, SystemInfoPanel.endSentenceContinue)" ) );
            buffer.append( "\n" + dialogContext.resolveString( "$L(com.ibm.dnf.sao.ismp.beans.i18n.SAOInstallationResources, SystemInfoPanel.endSentenceAbort)" ) );
            
			// Stores the text for initializeUISystemInfoPanel; the method's return value carries
			// only the decision code.
			panelText = new String( buffer );
        }
        catch (ServiceException e) {
            // log first information
            dialogContext.getServices().logEvent( this, "DNF_ERROR", "A ServiceException occured with the following stack trace:" );

			// translate the exception
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// Renders the stack trace into memory so it can be logged as one string and also shown
			// in the panel.
			PrintWriter pw = new PrintWriter( bos );
			e.printStackTrace( pw );
			// Flushing moves the characters buffered by PrintWriter into the byte stream before
			// its bytes are read.
			pw.flush();
			pw.close();
			// Both the PrintWriter and this String constructor use the platform default charset,
			// so the round trip keeps the text.
			log_msg = new String( bos.toByteArray() );

            // log exception
            dialogContext.getServices().logEvent( this, "DNF_ERROR", log_msg );

            // Appends the error after whatever sections were built before the exception, so the
            // panel shows partial results followed by the trace.
            buffer.append( "\n\n\n" + "Error when retrieve System Information." + "\n\n\n" + log_msg );
			panelText = new String( buffer );
        }
        
        // After a ServiceException this is the value reached before it, which may already be
        // FORBID_INSTALLATION.
        return installationDecisionCode;
	}


	// splits a string in a string array
	private String[] splitStringIntoArray( String input, char separator ) {
		int curr_index = 0 ;
		int next_index;

		ArrayList array_list = new ArrayList();

		do {
			// indexOf returns -1 once no separator remains, which ends the loop; curr_index then
			// points just past the last separator.
			next_index = input.indexOf( separator, curr_index );

			if ( next_index != -1 ) {
				// store string in array list
				array_list.add( input.substring( curr_index, next_index ) );

				// set curr_index
				curr_index = next_index + 1 ;
			}

		} while ( next_index != -1 );

		// The text after the last separator, or the whole input when there is none.
		String remaining_string = input.substring( curr_index );
		if ( remaining_string.length() > 0 ) {
			array_list.add( remaining_string );
		}

		// convert arraylist to string array
		return (String[]) array_list.toArray( new String[array_list.size()] );
	}

	// compares two levels part by part: as numbers where both parts are numbers, else as text
	private int compareLevels( String[] installed, String[] toInstall ) {
		// Compares only up to the shorter array; numeric comparison keeps "10" above "9", where
		// plain string order would put "10" first.
		for ( int i = 0; i < installed.length && i < toInstall.length; i++ ) {
			int result;
			try {
				result = Long.compare( Long.parseLong( installed[i] ), Long.parseLong( toInstall[i] ) );
			} catch ( NumberFormatException e ) {
				// Falls back to text order when either part is not a number, e.g. "0a" against "0"
				// gives a positive result.
				result = installed[i].compareTo( toInstall[i] );
			}
			if ( result != 0 ) {
				return result;
			}
		}
		// With all shared parts equal, the longer array counts as newer: {"3","0"} against
		// {"3","0","1"} yields -1, and equal lengths yield 0.
		return installed.length - toInstall.length;
	}


	/**
	 * Returns true when an installation was found and fills the pre* fields; ServiceException from
	 * the product or registry service propagates to generateSystemInfoData.
	 */
	public boolean retrieveInstalledSAGAddOnVersion( ProductService ps, RegistryService rs, ISDialogContext dialogContext ) throws ServiceException {
		// The key of the product tree root, not of productBeanId, supplies the UID searched in the
		// registry.
		SoftwareObjectKey prodKey = (SoftwareObjectKey)ps.getProductBeanProperty( "/product.xml", ps.getProductTreeRoot("/product.xml"), "key" );
		// Only the newest registered object for that UID is examined; older registrations do not
		// affect the decision.
		SoftwareObject so = rs.getNewestSoftwareObject(prodKey.getUID());
		
		if ( so != null ) {
					
			// All version fields are set together here, so every branch in generateSystemInfoData
			// finds non-null parts on this path.
			preSaoInstallationDir = so.getInstallLocation();
			preSaoMajor = so.getKey().getVersion().getMajor();
			preSaoMinor = so.getKey().getVersion().getMinor();
			preSaoMaintenance = so.getKey().getVersion().getMaintenance();
			preSaoUpdate = so.getKey().getVersion().getUpdate();
			// The uninstaller path is derived from the registry install location, replacing the
			// field's default.
			preSaoUninstaller = so.getInstallLocation() + "/_uninst/uninstall.jar";
							     

			if ( so.getKey().getVersion().getFormatted().length() != 0 ) {
				prevSaoFormattedVersion = so.getKey().getVersion().getFormatted();
			} else {
				prevSaoFormattedVersion = preSaoMajor + "." + preSaoMinor + "." + preSaoMaintenance + "." + preSaoUpdate ;
			}

			return true;
        }
                
		// not in the registry: look for an old package installation
		return retrieveOldSAGAddOnVersion( dialogContext );
	}

	/**
	 * Fallback for installations known only to the system package database: runs pkginfo -l on the
	 * add-on's package and reads its PKGINST, VERSION and BASEDIR lines. Any exception is logged
	 * and the method returns whatever saoFound was at that point.
	 */
	private boolean retrieveOldSAGAddOnVersion( ISDialogContext dialogContext ) {
        String commandLineString = null;

		boolean saoFound = false;
        String pkginfo = new String( "/usr/bin/pkginfo -l " );
        String saoPackageLine = new String( "IBMsagao" );
        String pkgInstKey = new String( "PKGINST:" );
        String versionKey = new String( "VERSION:" );
        String baseDirKey = new String( "BASEDIR:" );

        // Define objects, that will contain data from stdout and stderr.
        StringBuffer commandOutput = new StringBuffer();
        StringBuffer commandError = new StringBuffer();

        String curString = null;

        try {
            // Execute command
            commandLineString = pkginfo + saoPackageLine;
            // A single command string is split on whitespace by Runtime.exec, so no shell is
            // involved here.
            Process p = Runtime.getRuntime().exec( commandLineString );

            // Retrieve and interpret output of command
            InputStreamReader isrStdOut = new InputStreamReader( p.getInputStream() );
            BufferedReader brStdOut = new BufferedReader( isrStdOut );
            InputStreamReader isrStdErr = new InputStreamReader( p.getErrorStream() );
            BufferedReader brStdErr = new BufferedReader( isrStdErr );

			// Check execution result from command
            p.waitFor();

            // Reading starts only after the process has ended; each line is trimmed before its
            // "KEY:" prefix is matched.
            do {
                curString = brStdOut.readLine();
                if ( curString != null ) {
                    curString = curString.trim();

                    // Store read data in output buffer
                    commandOutput.append( curString + "\n" );                  
                    
                    // Analyse output
                    if ( curString.startsWith( pkgInstKey ) && curString.endsWith(saoPackageLine) ) {
                        // Found is set only by a PKGINST line naming the package; VERSION and
                        // BASEDIR lines fill their fields independently of it.
                        saoFound = true;
                    } else if ( curString.startsWith( versionKey ) ) {
                        prevSaoFormattedVersion = curString.substring( versionKey.length() );
                        prevSaoFormattedVersion = prevSaoFormattedVersion.trim();
                        dialogContext.getServices().logEvent( this, "DNF_INFORMATION", "Retrieved Previous SagAddOn Version: " + prevSaoFormattedVersion );
                        
                        // splits prevSaoFormattedVersion into preSaoMajor, preSaoMinor, preSaoMaintenance and preSaoUpdate
                        // (a part that is missing counts as 0)
                        String[] versionParts = splitStringIntoArray( prevSaoFormattedVersion + ".0.0.0", '.' );
                        preSaoMajor = versionParts[0];
                        preSaoMinor = versionParts[1];
                        preSaoMaintenance = versionParts[2];
                        preSaoUpdate = versionParts[3];

                        prevSaoFormattedVersion = preSaoMajor + "." + preSaoMinor + "." + preSaoMaintenance + "." + preSaoUpdate ;
					} else if ( curString.startsWith( baseDirKey ) ) {
						preSaoInstallationDir = curString.substring( baseDirKey.length() );
						preSaoInstallationDir = preSaoInstallationDir.trim();
						// Uninstaller path follows the package base directory, matching the layout
						// used on the registry path.
						preSaoUninstaller = preSaoInstallationDir + "/_uninst/uninstall.jar" ;
                    }
                }
            } while (curString != null);

            // Log output
            if ( commandOutput.length() > 0 ) {
                // Standard output is logged when present; standard error is read and logged only
                // when standard output was empty.
                dialogContext.getServices().logEvent( this, "DNF_INFORMATION", "Running 'pkginfo -l " + saoPackageLine + "', output is:\n" + commandOutput.toString() );
            } else {
                do {
                    curString = brStdErr.readLine();
                    if ( curString != null ) commandError.append( curString + "\n" );
                } while (curString != null);
                
                if ( commandError.length() > 0 ) {
                	dialogContext.getServices().logEvent( this, "DNF_ERROR", "Running 'pkginfo -l " + saoPackageLine + "', error output is:\n" + commandError.toString() );
                }
            }
            // Closing the readers releases the process streams once parsing is finished.
            brStdOut.close();
            brStdErr.close();
        } catch (Exception e) {
            // log first information
            dialogContext.getServices().logEvent( this, "DNF_ERROR", "An exception occured with the following stack trace:" );

			// translate the exception
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			PrintWriter pw = new PrintWriter( bos );
			e.printStackTrace( pw );
			pw.flush();
			pw.close();
			String log_msg = new String( bos.toByteArray() );

            // log exception
            dialogContext.getServices().logEvent( this, "DNF_ERROR", log_msg );
        }

		return saoFound;        
	}


	/**
	 * Finds the actual name of the mqm package, such as an update package, by running "pkginfo |
	 * grep mqm". Returns "mqm" when nothing matched, and the last value set when parsing throws,
	 * since the exception is caught and logged.
	 */
	private String GetWmqPackageName( ISDialogContext dialogContext ) {
        String commandLineString;
        
        String pkginfo = new String( "/usr/bin/pkginfo | grep " );
		String mqmPackageLine = "mqm";
		String applicationString = new String( "application" );

        // Define objects, that will contain data from stdout and stderr.
        StringBuffer commandOutput = new StringBuffer();
        StringBuffer commandError = new StringBuffer();

        String curString = null;

        // Execute command through a shell because of the pipe
        commandLineString = pkginfo + mqmPackageLine;
        // Runs through ksh -c because Runtime.exec does not interpret the pipe symbol itself.
        String command[] = new String[3];
        command[ 0 ] = "/bin/ksh";
        command[ 1 ] = "-c";
        command[ 2 ] = commandLineString;

        try {
            Process p = Runtime.getRuntime().exec( command );

            // Retrieve and interpret output of command
            InputStreamReader isrStdOut = new InputStreamReader( p.getInputStream() );
            BufferedReader brStdOut = new BufferedReader( isrStdOut );
            InputStreamReader isrStdErr = new InputStreamReader( p.getErrorStream() );
            BufferedReader brStdErr = new BufferedReader( isrStdErr );

			// Check execution result from command
            p.waitFor();

            do {
                curString = brStdOut.readLine();
                if ( curString != null ) {
                    curString = curString.trim();

                    // Store read data in output buffer
                    commandOutput.append( curString + "\n" );                  
                    
                    // Analyse output
                    if ( curString.indexOf( "mqm" ) > -1 ) {
                    	// Drops as many leading characters as "application" has (11), then keeps
                    	// the text up to the first space: "application mqm-upd07  Desc" gives
                    	// "mqm-upd07". A later matching line overwrites an earlier one. If no
                    	// space follows the name, indexOf gives -1 and substring throws, which the
                    	// catch below logs.
                    	mqmPackageLine = curString.substring( applicationString.length() );
                    	mqmPackageLine = mqmPackageLine.trim();
                    	mqmPackageLine = mqmPackageLine.substring( 0, mqmPackageLine.indexOf(" ") );
                    	mqmPackageLine = mqmPackageLine.trim();
					}
                }
            } while (curString != null);

            // Log output
            if ( commandOutput.length() > 0 ) {
                // The log text shows the resolved package name rather than the grep pattern,
                // because mqmPackageLine has been overwritten by then.
                dialogContext.getServices().logEvent( this, "DNF_INFORMATION", "Running 'pkginfo | grep " + mqmPackageLine + "', output is:\n" + commandOutput.toString() );
            } else {
                do {
                    curString = brStdErr.readLine();
                    if ( curString != null ) commandError.append( curString + "\n" );
                } while (curString != null);
                
                if ( commandError.length() > 0 ) {
                	dialogContext.getServices().logEvent( this, "DNF_ERROR", "Running 'pkginfo | grep " + mqmPackageLine + "', error output is:\n" + commandError.toString() );
                }
            }
            brStdOut.close();
            brStdErr.close();
        } catch (Exception e) {
            // log first information
            dialogContext.getServices().logEvent( this, "DNF_ERROR", "An exception occured with the following stack trace:" );

			// translate the exception
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			PrintWriter pw = new PrintWriter( bos );
			e.printStackTrace( pw );
			pw.flush();
			pw.close();
			String log_msg = new String( bos.toByteArray() );

            // log exception
            dialogContext.getServices().logEvent( this, "DNF_ERROR", log_msg );
        }

		return mqmPackageLine;        
	}
	

	/**
	 * Reads the NAME value of the base mqm package via pkginfo -l mqm; returns an empty string
	 * when no NAME line appears or the command fails.
	 */
	private String GetWmqProductName( ISDialogContext dialogContext ) {
        String commandLineString = null;

        String pkginfo = new String( "/usr/bin/pkginfo -l " );
        String mqmPackageLine = "mqm";
        String nameKey = new String( "NAME:" );
        String retVal = "";

        // Define objects, that will contain data from stdout and stderr.
        StringBuffer commandOutput = new StringBuffer();
        StringBuffer commandError = new StringBuffer();

        String curString = null;

        try {
            // Execute command
            commandLineString = pkginfo + mqmPackageLine;
            Process p = Runtime.getRuntime().exec( commandLineString );

            // Retrieve and interpret output of command
            InputStreamReader isrStdOut = new InputStreamReader( p.getInputStream() );
            BufferedReader brStdOut = new BufferedReader( isrStdOut );
            InputStreamReader isrStdErr = new InputStreamReader( p.getErrorStream() );
            BufferedReader brStdErr = new BufferedReader( isrStdErr );

			// Check execution result from command
            p.waitFor();

            do {
                curString = brStdOut.readLine();
                if ( curString != null ) {
                    curString = curString.trim();

                    // Store read data in output buffer
                    commandOutput.append( curString + "\n" );                  
                    
                    // Analyse output
                    if ( curString.startsWith( nameKey ) ) {
                    	// If several NAME lines appear the last one wins, trimmed of the spaces
                    	// after the key.
                    	retVal = curString.substring( nameKey.length() );
                    	retVal = retVal.trim();
					}
                }
            } while (curString != null);

            // Log output
            if ( commandOutput.length() > 0 ) {
                dialogContext.getServices().logEvent( this, "DNF_INFORMATION", "Running 'pkginfo -l " + mqmPackageLine + "', output is:\n" + commandOutput.toString() );
            } else {
                do {
                    curString = brStdErr.readLine();
                    if ( curString != null ) commandError.append( curString + "\n" );
                } while (curString != null);
                
                if ( commandError.length() > 0 ) {
                	dialogContext.getServices().logEvent( this, "DNF_ERROR", "Running 'pkginfo -l " + mqmPackageLine + "', error output is:\n" + commandError.toString() );
                }
            }
            brStdOut.close();
            brStdErr.close();
        } catch (Exception e) {
            // log first information
            dialogContext.getServices().logEvent( this, "DNF_ERROR", "An exception occured with the following stack trace:" );

			// translate the exception
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			PrintWriter pw = new PrintWriter( bos );
			e.printStackTrace( pw );
			pw.flush();
			pw.close();
			String log_msg = new String( bos.toByteArray() );

            // log exception
            dialogContext.getServices().logEvent( this, "DNF_ERROR", log_msg );
        }

        return retVal;
	}
	
	
		
	/**
	 * Decides whether the client package is installed and fills the three wmq* fields. The package
	 * name comes from GetWmqPackageName, then pkginfo -l on that name is parsed; found becomes
	 * true only when a PKGINST line ends with that name.
	 */
	private boolean WmqCheckExist( ISDialogContext dialogContext ) {
        String commandLineString = null;

		boolean wmqFound = false;
        String pkginfo = new String( "/usr/bin/pkginfo -l " );
        String mqmPackageLine = "mqm";
        String pkgInstKey = new String( "PKGINST:" );
        String versionKey = new String( "VERSION:" );
        String nameKey = new String( "NAME:" );
        String baseDirKey = new String( "BASEDIR:" );
        String mqmUpdPackageLine = new String( "mqm-upd" );
        String productNameFromPkg = ""; /* NAME of the base "mqm" package, for an update package */

        // Define objects, that will contain data from stdout and stderr.
        StringBuffer commandOutput = new StringBuffer();
        StringBuffer commandError = new StringBuffer();

        String curString = null;

        try {
        	// retrieve name of mqm package
        	mqmPackageLine = GetWmqPackageName( dialogContext );

            // Execute command
            commandLineString = pkginfo + mqmPackageLine;
            // Lists whichever package GetWmqPackageName resolved, falling back to "mqm" when it
            // found none.
            Process p = Runtime.getRuntime().exec( commandLineString );

            // Retrieve and interpret output of command
            InputStreamReader isrStdOut = new InputStreamReader( p.getInputStream() );
            BufferedReader brStdOut = new BufferedReader( isrStdOut );
            InputStreamReader isrStdErr = new InputStreamReader( p.getErrorStream() );
            BufferedReader brStdErr = new BufferedReader( isrStdErr );

			// Check execution result from command
            p.waitFor();

            
            do {
                curString = brStdOut.readLine();
                if ( curString != null ) {
                    curString = curString.trim();

                    // Store read data in output buffer
                    commandOutput.append( curString + "\n" );                  
                    
                    // Analyse output
                    if ( curString.startsWith( pkgInstKey ) && curString.endsWith(mqmPackageLine) ) {
                        wmqFound = true;
                    } else if ( curString.startsWith( nameKey ) ) {
                    	// try to retrieve NAME key value from another Package if current package is an update package
                    	if ( ! mqmPackageLine.equals("mqm") )  productNameFromPkg = GetWmqProductName( dialogContext );

						// For an update package GetWmqProductName supplies the base package's
						// NAME; when that is empty, or for the base package itself, the listed
						// package's own NAME is used.
						if ( productNameFromPkg.equals("") ) {
							this.wmqProductName = curString.substring( nameKey.length() );
							this.wmqProductName = this.wmqProductName.trim();
						} else {
							this.wmqProductName = productNameFromPkg;
						}
                    } else if ( curString.startsWith( versionKey ) ) {
                        this.wmqFormattedVersion = curString.substring( versionKey.length() );
                        this.wmqFormattedVersion = this.wmqFormattedVersion.trim();

						// an update package carries the update level in its name
						if ( ( this.wmqFormattedVersion.equals("5.3.0") ) && ( mqmPackageLine.indexOf( mqmUpdPackageLine ) > -1 ) ) {
							this.wmqFormattedVersion = this.wmqFormattedVersion + "." + mqmPackageLine.substring( mqmUpdPackageLine.length() );
						}
					} else if ( curString.startsWith( baseDirKey ) ) {
						// The base directory is shown in the panel and log messages only; nothing
						// else here depends on it.
						this.wmqInstallationDir = curString.substring( baseDirKey.length() );
						this.wmqInstallationDir = this.wmqInstallationDir.trim();
                    }
                }
            } while (curString != null);

            // Log output
            if ( commandOutput.length() > 0 ) {
                dialogContext.getServices().logEvent( this, "DNF_INFORMATION", "Running 'pkginfo -l " + mqmPackageLine + "', output is:\n" + commandOutput.toString() );
            } else {
                do {
                    curString = brStdErr.readLine();
                    if ( curString != null ) commandError.append( curString + "\n" );
                } while (curString != null);
                
                if ( commandError.length() > 0 ) {
                	dialogContext.getServices().logEvent( this, "DNF_ERROR", "Running 'pkginfo -l " + mqmPackageLine + "', error output is:\n" + commandError.toString() );
                }
            }
            brStdOut.close();
            brStdErr.close();
        } catch (Exception e) {
            // log first information
            dialogContext.getServices().logEvent( this, "DNF_ERROR", "An exception occured with the following stack trace:" );

			// translate the exception
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			PrintWriter pw = new PrintWriter( bos );
			e.printStackTrace( pw );
			pw.flush();
			pw.close();
			String log_msg = new String( bos.toByteArray() );

            // log exception
            dialogContext.getServices().logEvent( this, "DNF_ERROR", log_msg );
        }

		// Exceptions are logged and caught here, so callers see only false or a partly filled set
		// of wmq* fields.
		return wmqFound;        
	}

}
