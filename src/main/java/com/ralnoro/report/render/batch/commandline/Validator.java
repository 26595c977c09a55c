package com.ralnoro.report.render.batch.commandline;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class handles all of the validation and automated aspects of processing
 * and manipulating an Arguments object.
 */

public class Validator {

    /** The list of OptionDescriptors that pertain to every Command */
    private List _commonOptions = new ArrayList();
    /** The list (HashMap) of commands and their relevant OptionDescriptors */
    private Map _commandOptions = new HashMap();
    /** The list of options that are mutually exclusive helper data structure */
    private List _mutualExclusiveOptions = new ArrayList();
    
    /**
     * Each array is kept as one group; validate requires exactly one member of every group to be
     * present.
     */
    public void addMutualExclusiveOption(OptionDescriptor[] mutuallyExclusive) {
        _mutualExclusiveOptions.add(mutuallyExclusive);
    }

    /**
     * This adds a new option for checking
     * 
     * @param opt
     */
    public void addCommonOptionDescriptor(OptionDescriptor opt) {
        _commonOptions.add(opt);
    }

    /**
     * This adds a new command to the list of supported commands.
     * 
     * @param cmd
     */
    public void addCommand(Command cmd) {
        // Registers the command with an empty option list so validateCommand accepts it; calling
        // it again for a known name replaces that name's option list with an empty one.
        _commandOptions.put(cmd.getName(), new ArrayList());
    }

    /**
     * This adds a new command list to the list of supported commands.
     * 
     * @param cmdList
     */
    public void addCommands(Command[] cmdList) {
        for (int i = 0; i < cmdList.length; i++) {
            _commandOptions.put(cmdList[i].getName(), new ArrayList());
        }
    }

    /**
     * This adds a new option to a given command. Once this action has taken
     * place, the options included will be checked for during a validation step.
     * 
     * @param cmd
     * @param opt
     */
    public void addCommandOptionDescriptor(Command cmd, OptionDescriptor opt) {
        // A command that was never added gets its list created here, which also makes it a known
        // command.
        List cmdOpts = (List) _commandOptions.get(cmd.getName());

        if (cmdOpts == null) {
            cmdOpts = new ArrayList();
            _commandOptions.put(cmd.getName(), cmdOpts);
        }

        cmdOpts.add(opt);
    }

    /**
     * This validates the Arguments object given to it and ensures that all of
     * the required parts are present and accounted for, and that the option
     * contents are valid.
     * 
     * @param args
     * @return
     */
    public ValidatorStatus validate(Arguments args) {
        ValidatorStatus status = null;

        // getCommand must not return null, since validateCommand calls getName on it.
        Command cmd = args.getCommand();

        // Each step below runs only while the status is still OK, so the first failure found is
        // the one reported.
        status = validateCommand(cmd);

        if (status.isValid()) {
            status = checkUnknownOptions(args);
        }

        if (status.isValid()) {
            status = validateOptions(_commonOptions, args);

            if (status.isValid()) {
                // Safe to look up by name here because validateCommand has already confirmed the
                // key exists.
                status = validateOptions((List) _commandOptions.get(cmd
                        .getName()), args);
            }

            if (status.isValid()) {
                status = validateMutualExclusiveOptions(_mutualExclusiveOptions, args);
            }
        }

        if (status.isValid()) {
            // Contents are checked against both the common and the command descriptors, so one
            // option can fail on either.
            for (int i = 0; i < args.getOptionCount() && status.isValid(); i++) {
                Option opt = args.getOption(i);
                status = validateOptionContents(_commonOptions, opt);

                if (status.isValid()) {
                    status = validateOptionContents((List) _commandOptions
                            .get(cmd.getName()), opt);
                }
            }
        }

        return status;
    }

    /**
     * Performs checks on the command line to see if any of the arguments
     * presented were not recognized options. Currently every option is
     * accepted.
     * 
     * @param args
     * @return
     */
    private ValidatorStatus checkUnknownOptions(Arguments args) {
        return new ValidatorStatus(Valid.OK);
    }

    /**
     * This makes sure that all of the files (List) are capable of being
     * written, this is primarily a filesystem permissions check. It will stop
     * validation when it encounters the first error.
     * 
     * @param files
     * @return
     */
    private ValidatorStatus writeCheck(List files) {
        ValidatorStatus status = new ValidatorStatus(Valid.OK);
        // The loop stops at the first failing file, so the status names only that file.
        for (Iterator i = files.iterator(); i.hasNext() && status.isValid();) {
            String outputFileName = (String) i.next();

            File absoluteFile = new File(outputFileName);
            String absoluteFileName = absoluteFile.getAbsolutePath();

            // Takes the text before the last separator as the parent directory; for "/out/a.pdf"
            // that is "/out".
            String absoluteParent = absoluteFileName.substring(0,
                    absoluteFileName.lastIndexOf(File.separatorChar));

            File parent = new File(absoluteParent);

            // A root parent has no parent and is skipped; otherwise an error is raised only if
            // mkdirs fails and the directory still does not exist.
            if (parent.getParent() != null && !parent.mkdirs() && !parent.isDirectory()) {
                status.setStatus(Valid.ERROR_OUTPUTFILE_MKDIRS);
                status.setOffendingObject(absoluteFileName);
            }

            if (status.isValid()) {
                OutputStream out = null;

                try {
                    out = new FileOutputStream(absoluteFileName);
                    // One byte is written to prove the file can be written, and the file is then
                    // deleted in the finally block, so an existing file at that path is removed.
                    out.write(1);
                } catch (IOException e) {
                    status.setStatus(Valid.ERROR_OUTPUTFILE_WRITEERROR);
                    status.setOffendingObject(absoluteFileName);
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e2) {
                            // no-op
                        }
                    }

                    absoluteFile.delete();
                }
            }
        }

        return status;
    }

    /**
     * This makes sure that all of the files (List) are capable of being read,
     * this is a primarily filesystem permissions check. It will stop validation
     * when it encounters the first error.
     * 
     * @param files
     * @return
     */
    private ValidatorStatus readCheck(List files) {
        ValidatorStatus status = new ValidatorStatus(Valid.OK);
        for (Iterator i = files.iterator(); i.hasNext() && status.isValid();) {
            String name = (String) i.next();

            InputStream in = null;
            try {
                in = new FileInputStream(name);
                // Reading one byte checks read access; an empty file returns -1 and still passes.
                in.read();
            } catch (FileNotFoundException e) {
                status.setStatus(Valid.ERROR_INPUTFILE_NOTFOUND);
                status.setOffendingObject(name);
            } catch (IOException e) {
                status.setStatus(Valid.ERROR_INPUTFILE_READERROR);
                status.setOffendingObject(name);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e2) {
                        // no-op
                    }
                }
            }
        }

        return status;
    }

    /**
     * Validation Step: Ensures that the command line provides a known command.
     * 
     * @param cmd
     * @return
     */
    private ValidatorStatus validateCommand(Command cmd) {
        ValidatorStatus status = new ValidatorStatus(Valid.OK);

        if (!_commandOptions.containsKey(cmd.getName())) {
            status.setStatus(Valid.ERROR_MISSING);
            status.setOffendingObject(cmd);
        }

        return status;
    }

    /**
     * This ensures that the contents of the options contains appropriate and
     * valid information. In the cases of files it will ensure that it is capable
     * of reading or writing those files.
     * 
     * @param options
     * @param opt
     * @return
     */
    private ValidatorStatus validateOptionContents(List options, Option opt) {
        ValidatorStatus status = new ValidatorStatus(Valid.OK);

        for (Iterator i = options.iterator(); i.hasNext() && status.isValid();) {
            OptionDescriptor toValidate = (OptionDescriptor) i.next();

            // Only descriptors whose precedence name matches the option are applied, so an option
            // given under an alias matches nothing here unless trimArguments has renamed it first.
            if (toValidate.getPrecedenceName().equals(opt.getName())
                    && status.isValid()) {
                status = validateOptionContent(toValidate, opt);
            }
        }

        return status;
    }

    /**
     * Validation Step: Ensures that all of the non-optional options are
     * present.
     * 
     * @param options
     * @param toValidate
     * @return
     */
    private ValidatorStatus validateOptions(List options, Arguments toValidate) {
        ValidatorStatus status = new ValidatorStatus(Valid.OK);

        for (Iterator i = options.iterator(); i.hasNext() && status.isValid();) {
            OptionDescriptor verify = (OptionDescriptor) i.next();
            if (verify != null) {
            	// type bit 8 marks an optional option
            	if ((verify.getType() & 8) == 0) {
            		// Presence is looked up by precedence name only, so a required option given
            		// only by an alias counts as missing.
            		if (toValidate.getOption(verify.getPrecedenceName()) == null) {
            			status.setStatus(Valid.ERROR_MISSING);
            			status.setOffendingObject(verify.getPrecedenceName());
            		}
            	}
            }
        }

        return status;
    }

    /**
     * Validation Step: Ensures that exactly one option of each mutually
     * exclusive group is present.
     * 
     * @param mutuallyExclusive
     * @param toValidate
     * @return
     */
    private ValidatorStatus validateMutualExclusiveOptions(List mutuallyExclusive, Arguments toValidate) {
        ValidatorStatus status = new ValidatorStatus(Valid.OK);
        
        for (Iterator iter = mutuallyExclusive.iterator(); iter.hasNext() && status.isValid();) {
            OptionDescriptor[] option = (OptionDescriptor[]) iter.next();
            
            int counter = 0;
            // Counting stops once it passes 1, because any count above 1 already fails the group.
            for (int i = 0; i < option.length && counter <= 1; i++) {
                if (toValidate.getOption(option[i].getPrecedenceName()) != null) {
                    ++counter;
                }
            }
            
            if (counter > 1) {
                
                status.setStatus(Valid.ERROR_MUTUALEXLUSIVE);
                status.setOffendingObject(option);
            }
            
            // An empty group always fails here with ERROR_MISSING.
            if (counter == 0) {
                status.setStatus(Valid.ERROR_MISSING);
                status.setOffendingObject(option);
            }
        }
        
        return status;
    }
    
    /**
     * This trims any unused sections of the Arguments object. Nothing from the
     * original Arguments object remains as all preferred names are converted to
     * the primary key with the remaining values provided by it's aliases.
     * 
     * @param args
     * @return
     */
    public Arguments trimArguments(Arguments args) {
        // Options of every registered command are kept, not just the current command's.
        Arguments new_args = trimArguments(_commonOptions, args);

        for (Iterator i = _commandOptions.keySet().iterator(); i.hasNext();) {
            String cmdName = (String) i.next();

            new_args.merge(trimArguments((List) _commandOptions.get(cmdName),
                    args));
        }

        return new_args;
    }

    /**
     * This method makes sure that if the OptionDescriptor specifies a default
     * value, that it gets defined correctly when it is possible.
     * 
     * @param args
     * @return
     */
    public Arguments getWithDefaultValues(Arguments args) {
        Arguments done_args = getWithDefaultValues(_commonOptions, args);

        for (Iterator i = _commandOptions.keySet().iterator(); i.hasNext();) {
            String cmdName = (String) i.next();
            // Each pass is handed done_args, so it adds to the same object and then merges it into
            // itself.
            done_args.merge(getWithDefaultValues((List) _commandOptions
                    .get(cmdName), done_args));
        }

        return done_args;
    }

    /**
     * Adds the default value of every optional option that has a default
     * value and is not already present in the Arguments.
     * 
     * @param options
     * @param args
     * @return
     */
    protected Arguments getWithDefaultValues(List options, Arguments args) {
        for (Iterator i = options.iterator(); i.hasNext();) {
            OptionDescriptor descr = (OptionDescriptor) i.next();

            if (descr != null) {
            	// type bit 8 marks an optional option, bit 4 one with a default value
            	if ((descr.getType() & 8) != 0) {
            		if ((descr.getType() & 4) != 0) {
            			if (args.getOption(descr.getPrecedenceName()) == null) {
            				String defValue = descr.getDefaultValue();
            				// The default becomes a single-value option under the precedence name,
            				// with the descriptor's type.
            				args.addOption(new Option(descr.getPrecedenceName(), defValue, descr.getType()));
            			}
            		}
            	}
            }
        }

        return args;
    }

    /**
     * This takes the Arguments provided and strips out any unrelated fields.
     * Short form and long form are merged into one and all lone arguments are
     * merged into the preferred named form.
     * 
     * @param options
     * @param args
     * @return
     */
    protected Arguments trimArguments(List options, Arguments args) {
        Arguments new_args = new Arguments(args.getCommand());

        for (Iterator i = options.iterator(); i.hasNext();) {
            OptionDescriptor descr = (OptionDescriptor) i.next();

            String preferredKey = descr.getPrecedenceName();

            Option arg = args.getOption(preferredKey);

            String[] aliases = descr.getOtherNames();
            // The precedence name wins; aliases are tried in order only while nothing has been
            // found, and the first alias hit is renamed to the precedence name.
            for (int j = 0; j < aliases.length && arg == null; j++) {
                arg = args.getOption(aliases[j]);

                if (arg != null) {
                    arg = new Option(descr.getPrecedenceName(), arg.getValues(), descr.getType());
                }
            }

            if (arg != null) {
                new_args.addOption(arg);
            }
        }

        return new_args;
    }

    /* * * * * * * * * * * * * * * * * * * * * * * */
    /* Beginning of Reasonably Global Value Checks */
    /* * * * * * * * * * * * * * * * * * * * * * * */

    /**
     * This checks to make certain that the value provided is valid based on the
     * required value checks
     * 
     * @param descr
     * @param opt
     * @return
     */
    public ValidatorStatus validateOptionContent(OptionDescriptor descr,
            Option opt) {
        ValidatorStatus status = new ValidatorStatus(Valid.OK);

        int optType = descr.getType();

        // type bit 0x10 marks a single value option
        if (status.isValid() && (optType & 0x10) > 0) {
            // Exactly one value is required; none or two or more give ERROR_SINGLEVALUE.
            if (opt.getValues().size() != 1) {
                status.setStatus(Valid.ERROR_SINGLEVALUE);
                status.setOffendingObject(opt);
            }
        }

        // type bit 1 marks a file to read
        if (status.isValid() && (optType & 1) > 0) {
            // Each later check replaces the status, so a read failure stops the write check from
            // running.
            status = readCheck(opt.getValues());
        }

        // type bit 2 marks a file to write
        if (status.isValid() && (optType & 2) > 0) {
            status = writeCheck(opt.getValues());
        }

        return status;
    }
} // END Class Validator
