/*
 * Sets the view model's target file from an update item. Online items, including those without
 * file data, come from getFile by name, and others come from copyToDownloads. The file,
 * description and name are then stored.
 */
package com.dorreza.pidali.ui.firmwares.update

import com.dorreza.pidali.data.models.entities.firmwares.FileType
import com.dorreza.pidali.data.models.entities.firmwares.UpdateFwItem

fun UpdateVM.openFileItem(updateFwItem: UpdateFwItem){

    // Items without file data are treated as online files
    val file = if ((updateFwItem.fileData?.fileType ?: FileType.ONLINE) == FileType.ONLINE){
        // An online item without a name returns here before any target field changes.
        val filename = updateFwItem.name ?: return
        getFile(filename)
    }else{
        copyToDownloads(updateFwItem)
    }


    targetFile = file
    targetFileDescription = updateFwItem.description ?: ""
    targetFileName = updateFwItem.name!!

}
