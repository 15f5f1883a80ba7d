<?php
// STAND-IN: toggles the user's mark 'visto' on the element.
require __DIR__ . '/comun.php';
marca('visto', true);
