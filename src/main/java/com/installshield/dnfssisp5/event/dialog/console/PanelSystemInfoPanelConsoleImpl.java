/*
 * Decides, for a console installer panel, whether installation may go on, and builds the panel
 * text that explains the decision. consoleInteractionSystemInfoPanel calls generateSystemInfoData,
 * which looks for an earlier installed level in the product registry and, failing that, in pkginfo
 * output. It then compares that level with the one being installed and looks for an mqm package
 * through pkginfo. The lookup methods pass their findings back through the preSao and wmq fields,
 * so each lookup must run before generateSystemInfoData reads those fields. The finished text is
 * stored in panelText, which the console method prints.
 */
package com.installshield.dnfssisp5.event.dialog.console;

import com.installshield.event.ui.ISDialogContext;
import com.installshield.product.SoftwareObject;
import com.installshield.product.SoftwareObjectKey;
import com.installshield.product.service.product.ProductService;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.util.TTYDisplay;
import com.installshield.wizard.console.ConsoleWizardUI;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;

public class PanelSystemInfoPanelConsoleImpl
{
	/**
	 * Id of the wizard bean that is deactivated when the new level is installed over an earlier
	 * one, so the user is not asked for a directory.
	 */
	private String destinationPanelBeanId = "destinationPanel";
	/**
	 * Bean in /product.xml whose key gives the version being installed.
	 */
	private String productBeanId = "overallProductBean";
	
	/**
	 * Filled only by generateSystemInfoData and read by consoleInteractionSystemInfoPanel, so it
	 * stays empty if printed before generation.
	 */
	private String panelText= "";
	private String prevSaoFormattedVersion = null;			/* This is how the version was specified during prior installation */

	/**
	 * The four version parts of the earlier level, null until a lookup finds one; they come either
	 * from the registry key or from the pkginfo VERSION line.
	 */
	private String preSaoMajor = null;
	private String preSaoMinor = null;
	private String preSaoMaintenance = null;
	private String preSaoUpdate = null;
	/**
	 * Shown in messages as it stands when no lookup supplies a directory.
	 */
	private String preSaoInstallationDir = "[installation directory not available]";
	/**
	 * Replaced by the found directory plus /_uninst/uninstall.jar once a lookup succeeds; its
	 * existence decides whether an old level forbids installation.
	 */
	private String preSaoUninstaller = "/opt/IBM/WBIFN_SAGAddOn/_uninst/uninstaller.jar";
	
	/**
	 * These placeholders appear in the log and panel text when WmqCheckExist does not overwrite
	 * them.
	 */
	private String wmqProductName = "[product not yet retrieved]";
	private String wmqFormattedVersion = "[format not yet retrieved]";
	private String wmqInstallationDir = "[installation directory not available]";

	public final String wmqRequiredProductName = "WebSphere MQ Client for Sun Solaris";
	/**
	 * Matched with startsWith, so any version that begins with one of these prefixes is accepted.
	 */
	public final String wmqRequiredVersions[] = {"5.3", "6.0"};	/* lowest to highest */

	/**
	 * Return codes of generateSystemInfoData; the console method only tests for
	 * FORBID_INSTALLATION.
	 */
	private static final int ALLOW_INSTALLATION = 0;
	private static final int FORBID_INSTALLATION = 1;

    public void consoleInteractionSystemInfoPanel(ISDialogContext context) 
    {
		// Generation must come first, because it fills panelText before the text is printed.
		int allowInstallation = generateSystemInfoData(context);

		TTYDisplay tty = ((ConsoleWizardUI)context.getWizardUI()).getTTY();
        tty.printLine( panelText );
		tty.printLine();
		// A forbidden installation only hides Next, so the user can still go back or leave.
		if (allowInstallation == FORBID_INSTALLATION)
			((ConsoleWizardUI)context.getWizardUI()).showNext(false);  /* Previous stays available */
    }



	/*
		return: if non-0, must FORBID_INSTALLATION
	*/
	public int generateSystemInfoData(ISDialogContext context)
	{
		// Stays ALLOW_INSTALLATION unless one of the branches below finds a blocking level; if a
		// ServiceException interrupts the work, the value set so far is returned.
		int allowInstallation = ALLOW_INSTALLATION;
		
		StringBuffer panelTextBuffer = new StringBuffer();
		
		try
		{
			ProductService productService = (ProductService)context.getService("productService"); 
			RegistryService registryService = (RegistryService)context.getService("registryService"); 
			FileService fileService = context.getFileService();

			SoftwareObjectKey productBeanObjectKey = (SoftwareObjectKey)productService.getProductBeanProperty("/product.xml", productBeanId, "key");
			String formattedVersion = productBeanObjectKey.getVersion().getMajor() + "." + productBeanObjectKey.getVersion().getMinor() + "." + productBeanObjectKey.getVersion().getMaintenance() + "." + productBeanObjectKey.getVersion().getUpdate();
			context.getServices().logEvent(this, "DNF_INFORMATION", "Starting the installation of SAG Add-On v."+formattedVersion+".");
			
			// Fills the preSao fields as a side effect; the branches below rely on them.
			if (retrieveInstalledSAGAddOnVersion(productService, registryService, context))
			{
				context.getServices().logEvent(this, "DNF_INFORMATION", "SWIFTAlliance Gateway Add-On v."+prevSaoFormattedVersion+" is already installed in "+preSaoInstallationDir+".");

				if (preSaoMajor.equals("1"))
				{
					// An uninstaller on disk means the old level is really present and must be
					// removed first, so installation is blocked.
					if (fileService.fileExists(preSaoUninstaller))
					{
						context.getServices().logEvent(this, "DNF_ERROR", "The InstallShield wizard cannot overwrite the level that is already installed. Before you can install a new level of the SAG Add-On, you must first uninstall the currently installed level of the SAG Add-On.");
						
						// The $L expression is resolved by the context into a localized message
						// from the resource bundle, with the listed values as arguments.
						panelTextBuffer.append(context.resolveString( "$L(com.ibm.dnf.sao.ismp.beans.i18n.SAOInstallationResources, SystemInfoPanel.foundOlderSagAddOnInstallation, "+prevSaoFormattedVersion+", "+preSaoInstallationDir+", "+preSaoUninstaller+", "+formattedVersion+")" ));
						
						allowInstallation = FORBID_INSTALLATION;
					}
					else
					{
						/* Registry entry exists, but there is no uninstaller to remove it */
						context.getServices().logEvent(this, "DNF_WARNING", "SWIFTAlliance Gateway Add-On Registry has leftovers");

						// With only a registry entry left, the user is warned and installation
						// stays allowed.
						panelTextBuffer.append(context.resolveString("$L(com.ibm.dnf.sao.ismp.beans.i18n.SAOInstallationResources, SystemInfoPanel.foundOlderSagAddOnRegistry, "+prevSaoFormattedVersion+")"));
						
					}
				}
				else if (preSaoMajor.equals("2") && preSaoMinor.equals("1"))
				{
					if (fileService.fileExists(preSaoUninstaller))
					{
						context.getServices().logEvent(this, "DNF_ERROR", "The InstallShield wizard cannot overwrite the level that is already installed. Before you can install a new level of the SAG Add-On, you must first uninstall the currently installed level of the SAG Add-On.");
						
						panelTextBuffer.append(context.resolveString("$L(com.ibm.dnf.sao.ismp.beans.i18n.SAOInstallationResources, SystemInfoPanel.foundOlderSagAddOnInstallation, "+prevSaoFormattedVersion+", "+preSaoInstallationDir+", "+preSaoUninstaller+", "+formattedVersion+")"));
						
						allowInstallation = FORBID_INSTALLATION;
					}
					else
					{
						context.getServices().logEvent(this, "DNF_WARNING", "SWIFTAlliance Gateway Add-On Registry has leftovers");

						panelTextBuffer.append(context.resolveString("$L(com.ibm.dnf.sao.ismp.beans.i18n.SAOInstallationResources, SystemInfoPanel.foundOlderSagAddOnRegistry, "+prevSaoFormattedVersion+")"));
						
					}
				}
				else if (preSaoMajor.equals("2") && preSaoMinor.equals("2") && preSaoMaintenance.equals("0") && (preSaoUpdate.equals("0") || preSaoUpdate.equals("1") || preSaoUpdate.equals("2")) && context.resolveString("$V(DNF_SAG_RELEASE)").equals("6"))
				{
					if (fileService.fileExists(preSaoUninstaller))
					{
						context.getServices().logEvent(this, "DNF_ERROR", "The InstallShield wizard cannot overwrite the level that is already installed. Before you can install a new level of the SAG Add-On, you must first uninstall the currently installed level of the SAG Add-On.");

						panelTextBuffer.append(context.resolveString("$L(com.ibm.dnf.sao.ismp.beans.i18n.SAOInstallationResources, SystemInfoPanel.foundOlderSagAddOnInstallation, "+prevSaoFormattedVersion+", "+preSaoInstallationDir+", "+preSaoUninstaller+", "+formattedVersion+")"));

						allowInstallation = FORBID_INSTALLATION;
					}
					else
					{
						context.getServices().logEvent(this, "DNF_WARNING", "SWIFTAlliance Gateway Add-On Registry has leftovers");

						panelTextBuffer.append(context.resolveString("$L(com.ibm.dnf.sao.ismp.beans.i18n.SAOInstallationResources, SystemInfoPanel.foundOlderSagAddOnRegistry, "+prevSaoFormattedVersion+")"));
						
					}
				}
				else if ( compareLevels( new String[] { preSaoMajor, preSaoMinor, preSaoMaintenance, preSaoUpdate }, splitStringIntoArray( formattedVersion, '.' ) ) > 0 )  /* part by part, so 2.10 is above 2.9 */
				{
					context.getServices().logEvent(this, "DNF_ERROR", "The level that is already installed (v."+prevSaoFormattedVersion+") is more recent than the level to be installed (v."+formattedVersion+"). Before you can install level "+formattedVersion+", you must first uninstall level "+prevSaoFormattedVersion+".");
					
					panelTextBuffer.append(context.resolveString("$L(com.ibm.dnf.sao.ismp.beans.i18n.SAOInstallationResources, SystemInfoPanel.foundNewerSagAddOn, "+prevSaoFormattedVersion+", "+preSaoInstallationDir+", "+formattedVersion+")"));
					  
					allowInstallation = FORBID_INSTALLATION;
				}
				else
				{
					// Older or equal level: installation goes ahead over the existing files.
					context.getServices().logEvent(this, "DNF_INFORMATION", "The level that is already installed will be overwritten. If a profile (dnfcssao.cfg) has already been created, it will not be deleted.");
					
					panelTextBuffer.append(context.resolveString("$L(com.ibm.dnf.sao.ismp.beans.i18n.SAOInstallationResources, SystemInfoPanel.installedSagAddOnInfo, "+prevSaoFormattedVersion+", "+preSaoInstallationDir+")"));

					// Points the product root's installLocation at the earlier directory, so the
					// new files land where the old ones are.
					productService.setProductBeanProperty( "/product.xml", productService.getProductTreeRoot( "/product.xml" ), "installLocation", preSaoInstallationDir );
					
					/* Install over the existing location, so the destination panel is not shown */
					context.getWizard().getWizardTree().findWizardBean(destinationPanelBeanId).setActive(false);
				}
			}
			else
			{
				context.getServices().logEvent(this, "DNF_INFORMATION", "No SWIFTAlliance Gateway Add-On is currently installed.");

				panelTextBuffer.append(context.resolveString("$L(com.ibm.dnf.sao.ismp.beans.i18n.SAOInstallationResources, SystemInfoPanel.noLocalSagAddOnInstallation)"));

			}
			
			/* Check for WMQ */
			if ( WmqCheckExist( context ) )
			{
				context.getServices().logEvent(this, "DNF_INFORMATION", "Found local "+wmqProductName+", version "+wmqFormattedVersion+", in "+wmqInstallationDir);
				
				if (wmqProductName.compareTo(wmqRequiredProductName) == 0 && (wmqFormattedVersion.startsWith(wmqRequiredVersions[0]) || wmqFormattedVersion.startsWith(wmqRequiredVersions[1])))
				{
					panelTextBuffer.append("\n\n\n"+context.resolveString( "$L(com.ibm.dnf.sao.ismp.beans.i18n.SAOInstallationResources, SystemInfoPanel.installedWmqInfo, "+wmqProductName+", "+wmqFormattedVersion+", "+wmqInstallationDir+")" ));
				}
				else
				{
					panelTextBuffer.append("\n\n\n"+context.resolveString( "$L(com.ibm.dnf.sao.ismp.beans.i18n.SAOInstallationResources, SystemInfoPanel.wrongWmqVersionInfo, "+wmqProductName+", "+wmqFormattedVersion+", "+wmqInstallationDir+", "+wmqRequiredProductName+", "+wmqRequiredVersions[0]+"(SAG6) or "+wmqRequiredVersions[1]+"(SAG6|SAG6.1)"+")" ));
				}
			}
			else
			{
				panelTextBuffer.append("\n\n\n"+context.resolveString( "$L(com.ibm.dnf.sao.ismp.beans.i18n.SAOInstallationResources, SystemInfoPanel.noLocalWmqInstallation, "+wmqRequiredProductName+", "+wmqRequiredVersions[0]+"(SAG6) or "+wmqRequiredVersions[1]+"(SAG6|SAG6.1)"+")" ));
			}
			
			// Closing sentences are appended in every path that reaches here, so the panel always
			// ends with the continue and abort instructions.
			panelTextBuffer.append("\n\n\n"+context.resolveString("$L(com.ibm.dnf.sao.ismp.beans.i18n.SAOInstallationResources, SystemInfoPanel.endSentenceContinue)"));
			panelTextBuffer.append("\n"+context.resolveString("$L(com.ibm.dnf.sao.ismp.beans.i18n.SAOInstallationResources, SystemInfoPanel.endSentenceAbort)"));

			// panelText is assigned only here or in the catch block, so a failure part way through
			// still leaves the text gathered so far plus the error.
			panelText = new String(panelTextBuffer);
		}
		catch (ServiceException se)
		{
			// Captures the stack trace into a string through a PrintWriter over a byte buffer, so
			// it can be both logged and shown on the panel.
			context.getServices().logEvent(this, "DNF_ERROR", "A ServiceException occured with the following stack trace:");
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			PrintWriter pw = new PrintWriter(bos);
			se.printStackTrace(pw);
			pw.flush();
			pw.close();
			String st = new String(bos.toByteArray());
			context.getServices().logEvent(this, "DNF_ERROR", st);
			panelTextBuffer.append("\n\n\nError when retrieve System Information.\n\n\n"+st);
			
			panelText = new String(panelTextBuffer);
		}
		
		return allowInstallation;
	}

	
	/**
	 * Splits on every delimiter and keeps empty middle parts but drops an empty last part: 1..2
	 * gives [1, "", 2], 1.2. gives [1, 2], and an empty string gives an empty array.
	 */
	private String[] splitStringIntoArray( String str, char delim )
	{
		int posStart = 0;
		int posDelim;
		ArrayList tokens = new ArrayList();
		do
		{
			posDelim = str.indexOf( delim, posStart );
			if ( posDelim != -1 )
			{
				tokens.add( str.substring( posStart, posDelim ) );
				posStart = posDelim + 1;
			}
		} while ( posDelim != -1 );
		String tail = str.substring( posStart );
		if ( tail.length() > 0 )
			tokens.add( tail );
		return (String[])tokens.toArray( new String[tokens.size()] );
	}

	/**
	 * Compares two levels part by part, as numbers where both parts are numbers, else as text.
	 */
	private int compareLevels( String[] installed, String[] toInstall )
	{
		// Only the common length is compared part by part; the first unequal part decides the
		// result.
		for ( int i = 0; i < installed.length && i < toInstall.length; i++ )
		{
			int result;
			try
			{
				// Numeric parts compare by value, so 10 is above 9; if either part is not a
				// number, a NumberFormatException leads to plain text order instead.
				result = Long.compare( Long.parseLong( installed[i] ), Long.parseLong( toInstall[i] ) );
			}
			catch ( NumberFormatException e )
			{
				result = installed[i].compareTo( toInstall[i] );
			}
			if ( result != 0 )
				return result;
		}
		// With an equal common prefix, the longer level counts as higher, for example 2.1.0 above
		// 2.1.
		return installed.length - toInstall.length;
	}
	
	
	/*
		set preSaoInstallationDir
		set prevSaoFormattedVersion
		set preSaoUninstaller
		return if anything previously installed (false, no; true, yes something is installed)
	*/
	public boolean retrieveInstalledSAGAddOnVersion(ProductService productService, RegistryService registryService, ISDialogContext context) throws ServiceException
	{
		SoftwareObject retrievedObject = null;

		// The UID comes from the key of the product tree root in /product.xml, and the registry
		// search uses that UID.
		SoftwareObjectKey productBeanObjectKey	 = (SoftwareObjectKey)productService.getProductBeanProperty( "/product.xml",productService.getProductTreeRoot( "/product.xml" ), "key" );
		
		retrievedObject = registryService.getNewestSoftwareObject( productBeanObjectKey.getUID() );  /* Bypass older things in registry */
		
		if (retrievedObject != null)
		{
			// A registry hit fills every preSao field at once from the stored object, so the
			// callers never see a mix of registry and pkginfo values.
			preSaoInstallationDir = retrievedObject.getInstallLocation();
			
			preSaoMajor = retrievedObject.getKey().getVersion().getMajor();
			preSaoMinor = retrievedObject.getKey().getVersion().getMinor();
			preSaoMaintenance = retrievedObject.getKey().getVersion().getMaintenance();
			preSaoUpdate = retrievedObject.getKey().getVersion().getUpdate();
			preSaoUninstaller = retrievedObject.getInstallLocation() + "/_uninst/uninstall.jar";
			// The registry's formatted version is preferred; an empty one is rebuilt from the four
			// parts, for example 2.2.0.1.
			if (retrievedObject.getKey().getVersion().getFormatted().length() != 0)
			{
				prevSaoFormattedVersion = retrievedObject.getKey().getVersion().getFormatted();
			}
			else
			{
				prevSaoFormattedVersion = preSaoMajor + "." + preSaoMinor + "." + preSaoMaintenance + "." + preSaoUpdate;
			}
			return true;
		}
		else
		{
			// Without a registry entry, the answer and the preSao fields come from the package
			// tool instead.
			return retrieveOldSAGAddOnVersion(context);
		}
	}
	
	/**
	 * Runs pkginfo -l on the add-on package and scans its key: value lines. It returns true only
	 * when a PKGINST line ends with the package name, although VERSION and BASEDIR lines update
	 * the fields either way.
	 */
	private boolean retrieveOldSAGAddOnVersion(ISDialogContext context)
	{
		boolean sagAddOnInstallAppears = false;  /* Set if pkginfo reports the SAG Add-On package as installed. */
		
		String pkgInfoCommandBase = new String( "/usr/bin/pkginfo -l " );
		String prodName = new String("IBMsagao");
		
		String pkgInfoResponsePkgInst = new String( "PKGINST:" );
		String pkgInfoResponseVersion = new String( "VERSION:" );
		String pkgInfoResponseBaseDir = new String( "BASEDIR:" );

		String line = "";
		
		StringBuffer bufStdOutput = new StringBuffer();
		StringBuffer bufErrOutput = new StringBuffer();

		try
		{
			// A single command string is split on white space and run without a shell, which is
			// enough here because no pipe is involved.
			Process processCommand = Runtime.getRuntime().exec( pkgInfoCommandBase + prodName );
			
			/* Transfer stdout from the process to strings */
			InputStreamReader inputStreamReader = new InputStreamReader( processCommand.getInputStream() );
			BufferedReader bufferedReader = new BufferedReader( inputStreamReader );
			
			/* Transfer stderr from the process to strings */
			InputStreamReader inputErrStreamReader = new InputStreamReader( processCommand.getErrorStream() );
			BufferedReader bufferedErrReader = new BufferedReader( inputErrStreamReader );
			
			/* Wait for the process to finish, then proceed */
			processCommand.waitFor();
		
			do
			{
				line = bufferedReader.readLine();
				if (line != null)
				{
					line = line.trim();
					bufStdOutput.append( line + "\n" );
					
					// Lines are trimmed before matching, so the leading spaces pkginfo puts before
					// each key do not block startsWith.
					if (line.startsWith(pkgInfoResponsePkgInst) && line.endsWith(prodName))
						sagAddOnInstallAppears = true;
					else if (line.startsWith(pkgInfoResponseVersion))
					{
						/* Parse version */
						prevSaoFormattedVersion = line.substring(pkgInfoResponseVersion.length());
						prevSaoFormattedVersion = prevSaoFormattedVersion.trim();
						context.getServices().logEvent(this, "DNF_INFORMATION", "Retrieved Previous SagAddOn Version: "+prevSaoFormattedVersion);
						
						// Padding guarantees at least four parts. Example: VERSION 5.3 becomes
						// 5.3.0.0.0, which splits to 5, 3, 0, 0, 0; only the first four are used,
						// giving 5.3.0.0.
						String[] versionParts = splitStringIntoArray(prevSaoFormattedVersion + ".0.0.0", '.');  /* missing parts count as 0 */
						
						preSaoMajor = versionParts[0];
						preSaoMinor = versionParts[1];
						preSaoMaintenance = versionParts[2];
						preSaoUpdate = versionParts[3];
						prevSaoFormattedVersion = preSaoMajor + "." + preSaoMinor + "." + preSaoMaintenance + "." + preSaoUpdate;
					}
					else if (line.startsWith(pkgInfoResponseBaseDir))
					{
						preSaoInstallationDir =	line.substring(pkgInfoResponseBaseDir.length());
						preSaoInstallationDir = preSaoInstallationDir.trim();
						// The uninstaller path follows the reported base directory, so the
						// caller's existence check looks in the right place.
						preSaoUninstaller = preSaoInstallationDir + "/_uninst/uninstall.jar";
					}
				}
			}
			while (line != null); 

			// Stderr is read and logged only when stdout was empty, because a missing package
			// produces no standard output.
			if (bufStdOutput.length() > 0)
			{
				context.getServices().logEvent(this, "DNF_INFORMATION", "Running 'pkginfo -l "+prodName+"', output is:\n"+bufStdOutput.toString());
			}
			else
			{
				do
				{
					line = bufferedErrReader.readLine();
					if (line != null)
					{
						bufErrOutput.append( line + "\n" );
					}
				}
				while (line != null);
				if (bufErrOutput.length() > 0)
				{
					context.getServices().logEvent(this, "DNF_ERROR", "Running 'pkginfo -l "+prodName+"', error output is:\n"+bufErrOutput.toString());
				}
			}
			bufferedReader.close();
			bufferedErrReader.close();
		}
		catch ( Exception e )
		{
			// Any failure, including a missing pkginfo, is only logged; the method then returns
			// whatever the flag held, false unless a PKGINST line had already matched.
			context.getServices().logEvent(this, "DNF_ERROR", "An exception occured with the following stack trace:");
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			PrintWriter pw = new PrintWriter(bos);
			e.printStackTrace(pw);
			pw.flush();
			pw.close();
			String st = new String(bos.toByteArray());
			context.getServices().logEvent(this, "DNF_ERROR", st);
		}
					
		return sagAddOnInstallAppears;
	}
	

	
	/*
		retrieve what exact package name is (as available)
	*/
	private String GetWmqPackageName(ISDialogContext context)
	{
		String pkgInfoCommandBase = new String( "/usr/bin/pkginfo | grep " );
		String prodName = "mqm";
		
		String applicationString = new String("application"); /* leading category column of the pkginfo listing */

		String line = "";
		
		StringBuffer bufStdOutput = new StringBuffer();
		StringBuffer bufErrOutput = new StringBuffer();

		// Passed to ksh -c because the pipe into grep needs a shell to interpret it.
		String command[] = new String [] { "/bin/ksh", "-c", pkgInfoCommandBase+prodName};
		
		try
		{
			Process processCommand = Runtime.getRuntime().exec( command );
			/* Transfer stdout from the process to strings */
			InputStreamReader inputStreamReader = new InputStreamReader( processCommand.getInputStream() );
			BufferedReader bufferedReader = new BufferedReader( inputStreamReader );
			
			/* Transfer stderr from the process to strings */
			InputStreamReader inputErrStreamReader = new InputStreamReader( processCommand.getErrorStream() );
			BufferedReader bufferedErrReader = new BufferedReader( inputErrStreamReader );
			
			/* Wait for the process to finish, then proceed */
			processCommand.waitFor();
		
			do
			{
				line = bufferedReader.readLine();
				if (line != null)
				{
					line = line.trim();
					bufStdOutput.append( line + "\n" );
					
					// Each matching line overwrites prodName, so the last matching line wins.
					if (line.indexOf("mqm") > -1)
					{
						/* Package name is the word following the category column */
						prodName =	line.substring(applicationString.length());
						prodName = prodName.trim();
						prodName = prodName.substring(0, prodName.indexOf(" "));
						prodName = prodName.trim();
					}
				}
			}
			while (line != null); 

			if (bufStdOutput.length() > 0)
			{
				// prodName here already holds the found name, so the log shows that name, not the
				// grep pattern.
				context.getServices().logEvent(this, "DNF_INFORMATION", "Running 'pkginfo | grep "+prodName+"', output is:\n"+bufStdOutput.toString());
			}
			else
			{
				do
				{
					line = bufferedErrReader.readLine();
					if (line != null)
					{
						bufErrOutput.append( line + "\n" );
					}
				}
				while (line != null);
				if (bufErrOutput.length() > 0)
				{
					context.getServices().logEvent(this, "DNF_ERROR", "Running 'pkginfo | grep "+prodName+"', error output is:\n"+bufErrOutput.toString());
				}
			}
			bufferedReader.close();
			bufferedErrReader.close();
		}
		catch ( Exception e )
		{
			context.getServices().logEvent(this, "DNF_ERROR", "An exception occured with the following stack trace:");
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			PrintWriter pw = new PrintWriter(bos);
			e.printStackTrace(pw);
			pw.flush();
			pw.close();
			String st = new String(bos.toByteArray());
			context.getServices().logEvent(this, "DNF_ERROR", st);
		}
			
		return prodName;
	}
	

	/*
		retrieve the product name (NAME: entry) of the mqm package
	*/
	private String GetWmqProductName(ISDialogContext context)
	{
		// Always queries the plain mqm package, whatever name GetWmqPackageName found.
		String pkgInfoCommandBase = new String( "/usr/bin/pkginfo -l " );
		String prodName = "mqm";
		
		String pkgInfoResponseName = new String("NAME:");

		String productName = "";

		String line = "";
		
		StringBuffer bufStdOutput = new StringBuffer();
		StringBuffer bufErrOutput = new StringBuffer();

		try
		{
			Process processCommand = Runtime.getRuntime().exec( pkgInfoCommandBase + prodName );
			
			/* Transfer stdout from the process to strings */
			InputStreamReader inputStreamReader = new InputStreamReader( processCommand.getInputStream() );
			BufferedReader bufferedReader = new BufferedReader( inputStreamReader );
			
			/* Transfer stderr from the process to strings */
			InputStreamReader inputErrStreamReader = new InputStreamReader( processCommand.getErrorStream() );
			BufferedReader bufferedErrReader = new BufferedReader( inputErrStreamReader );
			
			/* Wait for the process to finish, then proceed */
			processCommand.waitFor();
		
			do
			{
				line = bufferedReader.readLine();
				if (line != null)
				{
					line = line.trim();
					bufStdOutput.append( line + "\n" );
					
					if (line.startsWith(pkgInfoResponseName))
					{
						productName =	line.substring(pkgInfoResponseName.length());
						productName = productName.trim();
					}					
				}
			}
			while (line != null); 

			if (bufStdOutput.length() > 0)
			{
				context.getServices().logEvent(this, "DNF_INFORMATION", "Running 'pkginfo -l "+prodName+"', output is:\n"+bufStdOutput.toString());
			}
			else
			{
				do
				{
					line = bufferedErrReader.readLine();
					if (line != null)
					{
						bufErrOutput.append( line + "\n" );
					}
				}
				while (line != null);
				if (bufErrOutput.length() > 0)
				{
					context.getServices().logEvent(this, "DNF_ERROR", "Running 'pkginfo -l "+prodName+"', error output is:\n"+bufErrOutput.toString());
				}
			}
			bufferedReader.close();
			bufferedErrReader.close();
		}
		catch ( Exception e )
		{
			context.getServices().logEvent(this, "DNF_ERROR", "An exception occured with the following stack trace:");
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			PrintWriter pw = new PrintWriter(bos);
			e.printStackTrace(pw);
			pw.flush();
			pw.close();
			String st = new String(bos.toByteArray());
			context.getServices().logEvent(this, "DNF_ERROR", st);
		}
				
		// Returns the trimmed NAME value, or an empty string when the line is absent or the
		// command fails.
		return productName;
	}
	

	/*
		sets wmqProductName, wmqFormattedVersion and wmqInstallationDir
		
		return: true if it found WMQ
	*/
	private boolean WmqCheckExist(ISDialogContext context)
	{
		boolean didFindWmq = false;
		
		String pkgInfoCommandBase = new String( "/usr/bin/pkginfo -l " );
		
		String prodName = "mqm";
		String patchTag = new String( "mqm-upd" ); /* prefix of update package names */

		String pkgInfoResponsePkgInst = new String( "PKGINST:" );
		String pkgInfoResponseVersion = new String( "VERSION:" );
		String pkgInfoResponseName = new String( "NAME:" );
		String pkgInfoResponseBaseDir = new String( "BASEDIR:" );

		String productNameFromPkg = "";

		String line = "";
		
		StringBuffer bufStdOutput = new StringBuffer();
		StringBuffer bufErrOutput = new StringBuffer();
				
		try
		{
			// The package name replaces the default mqm before the detailed query, so an update
			// package is queried under its own name.
			prodName = GetWmqPackageName(context); /* Look up the installed package name through 'pkginfo | grep mqm' */
			Process processCommand = Runtime.getRuntime().exec( pkgInfoCommandBase + prodName );
			
			/* Transfer stdout from the process to strings */
			InputStreamReader inputStreamReader = new InputStreamReader( processCommand.getInputStream() );
			BufferedReader bufferedReader = new BufferedReader( inputStreamReader );
			
			/* Transfer stderr from the process to strings */
			InputStreamReader inputErrStreamReader = new InputStreamReader( processCommand.getErrorStream() );
			BufferedReader bufferedErrReader = new BufferedReader( inputErrStreamReader );
			
			/* Wait for the process to finish, then proceed */
			processCommand.waitFor();
		
			do
			{
				line = bufferedReader.readLine();
				if (line != null)
				{
					line = line.trim();
					bufStdOutput.append( line + "\n" );
					
					if (line.startsWith(pkgInfoResponsePkgInst) && line.endsWith(prodName))
						didFindWmq = true;
					else if (line.startsWith(pkgInfoResponseName))
					{
						/* Parse product name */
						if (!prodName.equals("mqm"))
							productNameFromPkg = GetWmqProductName(context);
						if (productNameFromPkg.equals(""))
						{
							wmqProductName = line.substring(pkgInfoResponseName.length());
							wmqProductName = wmqProductName.trim();
						}
						else
							wmqProductName = productNameFromPkg;
					}
					else if (line.startsWith(pkgInfoResponseVersion))
					{
						wmqFormattedVersion = line.substring(pkgInfoResponseVersion.length());
						wmqFormattedVersion = wmqFormattedVersion.trim();
						
						/* For an update package, append the part of the package name after the update prefix */
						if (wmqFormattedVersion.equals("5.3.0") && prodName.indexOf(patchTag) > -1)
						{
							wmqFormattedVersion = wmqFormattedVersion + "." + prodName.substring( patchTag.length() );
						}
					}
					else if (line.startsWith(pkgInfoResponseBaseDir))
					{
						wmqInstallationDir =	line.substring(pkgInfoResponseBaseDir.length());
						wmqInstallationDir = wmqInstallationDir.trim();
					}
				}
			}
			while (line != null); 
		
			if (bufStdOutput.length() > 0)
			{
				context.getServices().logEvent(this, "DNF_INFORMATION", "Running 'pkginfo -l "+prodName+"', output is:\n"+bufStdOutput.toString());
			}
			else
			{
				do
				{
					line = bufferedErrReader.readLine();
					if (line != null)
					{
						bufErrOutput.append( line + "\n" );
					}
				}
				while (line != null);
				if (bufErrOutput.length() > 0)
				{
					context.getServices().logEvent(this, "DNF_ERROR", "Running 'pkginfo -l "+prodName+"', error output is:\n"+bufErrOutput.toString());
				}
			}
			bufferedReader.close();
			bufferedErrReader.close();
		}
		catch ( Exception e )
		{
			context.getServices().logEvent(this, "DNF_ERROR", "An exception occured with the following stack trace:");
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			PrintWriter pw = new PrintWriter(bos);
			e.printStackTrace(pw);
			pw.flush();
			pw.close();
			String st = new String(bos.toByteArray());
			context.getServices().logEvent(this, "DNF_ERROR", st);
		}
			
		// The wmq fields may hold values from the output even when this returns false, since name,
		// version and directory are set independently of the PKGINST match.
		return didFindWmq;
	}
}
