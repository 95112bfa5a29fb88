package com.velderel.reader.serviceimp.command;

/**
 * Common base of the command builders (UhfCommands, M100Commands, ScanCommands).
 */
public class BaseCommand {
}
